/*
 * Extracts values from liveness log lines into a shared LivenessLogState. parseLog picks the line
 * kind from a case-insensitive prefix. Silent-check lines yield current, threshold, motion index
 * and motion size, and these are stored as one record in a 128-slot ring buffer only when all four
 * appear. Result-callback and online-result lines update the latest type and reason, or the latest
 * passed, score and threshold. Values come from comma-separated "key [value]" pairs;
 * findFieldStart, trimBounds and fieldEquals locate and match the key before each bracket.
 * appendJsonString writes a quoted JSON string.
 */
package com.solbetro.liveness.util;

public abstract class LivenessLogParser {
  public static void parseLog(String text, LivenessLogState state) {
    if (text == null || text.isEmpty()) {
      return;
    }

    boolean scoreLine =
        (text.length() >= 25 && text.regionMatches(true, 0, "Silent liveness checking,", 0, 25))
            || (text.length() >= 31
            && text.regionMatches(true, 0, "Silent liveness check finished,", 0, 31));

    if (scoreLine) {
      int len = text.length();
      String current = null;
      String threshold = null;
      String motionIndex = null;
      String motionSize = null;

      for (int i = 0; i < len; i++) {
        if (text.charAt(i) != '[') {
          continue;
        }
        int start = i + 1;
        int end = start;
        // This scans to the closing ']'. The value is the untrimmed text between the brackets and
        // may be empty.
        while (end < len && text.charAt(end) != ']') {
          end++;
        }
        if (end >= len) {
          // unclosed bracket ends the scan
          break;
        }

        // the key lies between the preceding comma and the '['
        int keyLast = i - 1;
        // Example: in "..., threshold [0.8]", keyLast is the space before '['. findFieldStart
        // returns the index after the comma, and trimBounds narrows the range to "threshold".
        int fieldStart = findFieldStart(keyLast, text);
        // A negative start means there is no key text before the bracket, so this value is
        // skipped.
        if (fieldStart >= 0) {
          int[] bounds = trimBounds(text, fieldStart, keyLast);
          int keyStart = bounds[0];
          int keyFinish = bounds[1];
          if (fieldEquals(text, keyStart, keyFinish, "current")) {
            current = text.substring(start, end);
          } else if (fieldEquals(text, keyStart, keyFinish, "threshold")) {
            threshold = text.substring(start, end);
          } else if (fieldEquals(text, keyStart, keyFinish, "motion index")) {
            motionIndex = text.substring(start, end);
          } else if (fieldEquals(text, keyStart, keyFinish, "motion size")) {
            motionSize = text.substring(start, end);
          }
        }

        // Resuming after ']' means a '[' inside a value is never treated as the start of a new
        // field.
        i = end;
      }

      // A line missing any of the four fields adds nothing, which keeps the four arrays aligned by
      // index.
      if (current != null && threshold != null && motionIndex != null && motionSize != null) {
        if (state.size < 128) {
          // While the buffer is filling, head stays 0, so records land in slots 0 through 127 in
          // order.
          int idx = (state.head + state.size) % 128;
          state.currents[idx] = current;
          state.thresholds[idx] = threshold;
          state.motionIndexes[idx] = motionIndex;
          state.motionSizes[idx] = motionSize;
          state.size++;
        } else {
          // ring buffer full: overwrite the oldest entry
          int idx = state.head;
          state.currents[idx] = current;
          state.thresholds[idx] = threshold;
          state.motionIndexes[idx] = motionIndex;
          state.motionSizes[idx] = motionSize;
          state.head = (idx + 1) % 128;
        }
      }
      return;
    }

    boolean resultLine =
        (text.length() >= 25
            && text.regionMatches(true, 0, "Liveness result callback,", 0, 25))
            || (text.length() >= 34
            && text.regionMatches(true, 0, "Online liveness result, request id", 0, 34));

    if (!resultLine) {
      return;
    }

    // This flag routes keys to the online field set or the local one, so both line kinds can share
    // a single loop.
    boolean online =
        text.length() >= 34
            && text.regionMatches(true, 0, "Online liveness result, request id", 0, 34);

    int len = text.length();

    // The locals start from the stored values, so a field absent from this line keeps its previous
    // value instead of being cleared.
    String ltType = state.resultType;
    String ltReason = state.resultReason;

    String olPassed = state.onlinePassed;
    String olScore = state.onlineScore;
    String olThreshold = state.onlineThreshold;

    for (int i = 0; i < len; i++) {
      if (text.charAt(i) != '[') {
        continue;
      }
      int start = i + 1;
      int end = start;
      while (end < len && text.charAt(end) != ']') {
        end++;
      }
      if (end >= len) {
        break;
      }

      int keyLast = i - 1;
      int fieldStart = findFieldStart(keyLast, text);
      if (fieldStart >= 0) {
        int[] bounds = trimBounds(text, fieldStart, keyLast);
        int keyStart = bounds[0];
        int keyFinish = bounds[1];
        if (online) {
          if (fieldEquals(text, keyStart, keyFinish, "passed")) {
            olPassed = text.substring(start, end);
          } else if (fieldEquals(text, keyStart, keyFinish, "score")) {
            olScore = text.substring(start, end);
          } else if (fieldEquals(text, keyStart, keyFinish, "threshold")) {
            olThreshold = text.substring(start, end);
          }
        } else {
          if (fieldEquals(text, keyStart, keyFinish, "type")) {
            ltType = text.substring(start, end);
          } else if (fieldEquals(text, keyStart, keyFinish, "reason")) {
            ltReason = text.substring(start, end);
          }
        }
      }

      i = end;
    }

    // Only the field set belonging to this line's kind is written back.
    if (online) {
      state.onlinePassed = olPassed;
      state.onlineScore = olScore;
      state.onlineThreshold = olThreshold;
    } else {
      state.resultType = ltType;
      state.resultReason = ltReason;
    }
  }

  // Returns the index just after the comma before the key ending at index, or -1 if the key is empty.
  public static int findFieldStart(int index, String text) {
    // First skips spaces before the bracket, then walks left to the nearest comma or to the start
    // of the text; a delimiter of -1 gives keyStart 0. Returns -1 when the bracket is first in the
    // text or follows a comma with nothing but spaces between them.
    int keyEnd = index;
    while (keyEnd >= 0 && text.charAt(keyEnd) == ' ') {
      keyEnd--;
    }
    int delimiter = keyEnd;
    while (delimiter >= 0 && text.charAt(delimiter) != ',') {
      delimiter--;
    }
    int keyStart = delimiter + 1;
    return keyStart > keyEnd ? -1 : keyStart;
  }

  public static int[] trimBounds(String text, int start, int end) {
    while (start <= end && text.charAt(start) == ' ') {
      start++;
    }
    while (end >= start && text.charAt(end) == ' ') {
      end--;
    }
    // The returned end is exclusive, which matches the end-minus-start length used by fieldEquals.
    // A range of only spaces yields start == end, which is an empty key.
    return new int[] {start, end + 1};
  }

  public static boolean fieldEquals(String text, int start, int end, String expected) {
    int len = end - start;
    if (len != expected.length()) {
      return false;
    }
    for (int i = 0; i < len; i++) {
      char a = text.charAt(start + i);
      char b = expected.charAt(i);
      // OR-ing with 32 folds ASCII uppercase letters to lowercase, so "Score" matches "score".
      if (a != b && (a | 32) != (b | 32)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A null value is written as "" rather than JSON null. Only the quote, backslash, newline,
   * carriage return and tab characters are escaped; all others are copied unchanged.
   */
  public static void appendJsonString(StringBuilder sb, String s) {
    sb.append('"');
    if (s != null) {
      int length = s.length();
      for (int i = 0; i < length; i++) {
        char ch = s.charAt(i);
        if (ch == '"' || ch == '\\') {
          sb.append('\\').append(ch);
        } else if (ch == '\n') {
          sb.append('\\').append('n');
        } else if (ch == '\r') {
          sb.append('\\').append('r');
        } else if (ch == '\t') {
          sb.append('\\').append('t');
        } else {
          sb.append(ch);
        }
      }
    }
    sb.append('"');
  }
}
