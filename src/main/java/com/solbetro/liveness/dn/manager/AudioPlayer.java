/*
 * Keeps a map from stage names to audio Uris and plays the prompt for a stage through an
 * AsyncPlayer. The constructor fills the map from bundled raw resources for "look" and for each
 * configured stage. onAudioDownloaded adds downloaded files and, when pendingCount reaches zero,
 * signals callback through notifyReady. playAudio only reads the map, so a stage without an entry
 * stays silent.
 */
package com.solbetro.liveness.dn.manager;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

import com.solbetro.liveness.InteractiveActivity;
import com.solbetro.liveness.bean.DnConfig;
import com.solbetro.liveness.bean.DnDownloadMsg;
import com.solbetro.liveness.dn.listener.ValueCallback;
import com.solbetro.liveness.util.DnConstant;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AudioPlayer implements com.solbetro.liveness.http.DownloadCallback {

    public boolean ready = false;
    public final String audioFolder;
    public ValueCallback callback;
    /**
     * Must be set to the number of downloads before the first onAudioDownloaded, since only a
     * decrement landing on zero calls notifyReady.
     */
    public int pendingCount = 0;
    /**
     * loadAudio takes an index into this array; the constructor's stageMap sends BLINK to 1
     * ("eye") through YAW to 4 ("shake").
     */
    public final String[] stageNames = {"look", "eye", "mouth", "nod", "shake"};
    public final HashMap uriMap = new HashMap();
    public String lastAudio;
    public long lastPlayTime;

    public final AsyncPlayer player;
    public final ExecutorService executor;

    // Registers the bundled raw audio of a stage; returns true when the resource is missing.
    public final boolean loadAudio(Context context, int index) {
        boolean missing = false;
        int identifier = 0;
        String soundName = "dn_local_audio_" + stageNames[index];
        String packageName = context.getPackageName();

        try {
            // getIdentifier returns 0 for an unknown resource, and a thrown exception also leaves
            // 0, so both count as missing.
            identifier = context.getResources().getIdentifier(soundName, "raw", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (identifier == 0) {
            // One missing sound drops every sound registered so far, not only its own.
            this.uriMap.clear();
            missing = true;
        } else {
            String path = "android.resource://" + context.getPackageName() + "/" + identifier;
            this.uriMap.put(this.stageNames[index], Uri.parse(path));
        }
        return missing;
    }

    public final void onAudioDownloaded(DnDownloadMsg msg, Boolean success) {

        if (success) {
            uriMap.put(msg.label, Uri.fromFile(new File(msg.filePath)));
        }
        // Failed downloads still count down, so notifyReady fires after the last one finishes,
        // whether or not each one succeeded.
        --pendingCount;
        if (pendingCount == 0) {
            notifyReady();
        }
    }

    public final void notifyReady() {
        callback.onValue(true);
    }

    public final void playAudio(InteractiveActivity activity, String label) {
        DnConfig config = DnLivenessManager.getInstance().getConfig();
        if (config.isActionVoiceEnabled()) {
            try {
                long curTime = System.currentTimeMillis();
                // After "eye" plays at 0 ms, "eye" at 2000 ms is skipped, "eye" at 3000 ms plays,
                // and "mouth" at 1000 ms plays at once.
                long diffTime = curTime - lastPlayTime;
                // The same prompt is not repeated within three seconds.
                if (!label.equals(lastAudio) || diffTime >= 3000L) {
                    Uri audioUri = (Uri) uriMap.get(label);
                    if (audioUri != null && audioUri.getPath() != null) {
                        player.play(activity, audioUri, false, AudioManager.STREAM_MUSIC);
                        // Only a real play updates these, so a label without a Uri leaves the
                        // three-second window untouched.
                        lastAudio = label;
                        lastPlayTime = curTime;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AudioPlayer(Context context, DnConfig config) {
        player = new AsyncPlayer("dn");
        executor = Executors.newCachedThreadPool();
        audioFolder = context.getCacheDir().getAbsolutePath() + DnConstant.DN_AUDIOS_FOLDER_NAME;
        // Index 0, "look", is loaded for every configuration; if it is missing, the stage loop
        // never runs and ready stays false.
        boolean loadError = loadAudio(context, 0);
        if (!loadError) {
            List stages = config.getSequence();
            HashMap stageMap = new HashMap();
            stageMap.put(DnConstant.DnStage.BLINK, 1);
            stageMap.put(DnConstant.DnStage.MOUTH, 2);
            stageMap.put(DnConstant.DnStage.NOD, 3);
            stageMap.put(DnConstant.DnStage.YAW, 4);
            Iterator stageIterator = stages.iterator();
            do {
                if (!stageIterator.hasNext()) {
                    // ready turns true only when the iterator runs out with no sound missing.
                    this.ready = true;
                    break;
                }

                Object stage = stageIterator.next();
                Integer stageIndex = (Integer) stageMap.get(stage);
                if (stageIndex != null) {
                    boolean missing = loadAudio(context, stageIndex);
                    if (missing) {
                        break;
                    }
                }
            } while (true);
        }
    }
}
