/*
 * Callback for a permission request: all granted, or the refused permissions listed.
 */
package com.BravoZa.tdnt.util.acp;

import java.util.List;

public interface AcpListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
