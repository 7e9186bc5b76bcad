// Stand-in for the iFlytek speech SDK's InitListener (speech engine): told the engine's init result, 0 for success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
