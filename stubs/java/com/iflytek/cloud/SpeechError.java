// Stand-in for the iFlytek speech SDK's SpeechError (speech engine): a synthesis error; this stand-in never fails, so it only appears as a null.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
