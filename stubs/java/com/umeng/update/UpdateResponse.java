// Stand-in for the Umeng update SDK's answer: here always "no update".
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
}
