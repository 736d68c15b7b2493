// Stand-in for OpenIM's contact service; profiles are not kept here, so a profile refresh has nothing to do.
package com.alibaba.mobileim.contact;

public class IYWContactService {

    public void notifyContactProfileUpdate() {
    }
}
