/*
 * Holds the permission names for one Acp.request call and is made through Builder. The default
 * empty array means Acp calls onGranted at once.
 */
package com.BravoZa.tdnt.util.acp;

/**
 * 要申请的运行时权限
 */
public class AcpOptions {

    private final String[] permissions;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            // The varargs array is stored as passed.
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
