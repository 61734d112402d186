/*
 * Callbacks from a liveness session: the init result, the final result with images, signed data
 * and a custom map, and progress on face count, face rectangles, quality status and stage.
 */
package com.cyletec.detectmobile.sdk;

import com.cyletec.detectmobile.sdk.constants.DNFaceStatus;
import com.cyletec.detectmobile.sdk.constants.DNLivenessStage;
import com.cyletec.detectmobile.sdk.model.DNResult;
import com.cyletec.detectmobile.sdk.model.DNResultImage;
import com.cyletec.detectmobile.sdk.model.DNSignedData;
import com.cyletec.detectmobile.sdk.model.Location;

import java.util.Map;

public interface OnLivenessListener {
   void onInit(DNResult result);
   /**
    * customData is a raw Map, so its key and value types are unchecked.
    */
   void onResult(DNResult result, DNResultImage firstImage, DNResultImage secondImage, DNResultImage[] images, DNSignedData signedData, Map customData);
   void onUpdateFaceCount(int count);
   void onUpdateFaceRect(Location[] locations);
   void onUpdateQualityStatus(@DNFaceStatus int status);
   void onUpdateStage(@DNLivenessStage int stage);
}
