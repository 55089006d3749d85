/*
 * Describes the latest app version: a version code, a force flag, a description and a path.
 */
package com.sz.obmerchant.bean;

/**
 * Latest app version; ifForce "1" means a forced update.
 */
public class UpdateModel {
    /**
     * A string, so comparing it with an installed version needs numeric parsing; a plain string
     * comparison would put "10" before "9".
     */
    private String versionCode;
    /**
     * Compare it as text, for example "1".equals(ifForce); a null value simply fails that test.
     */
    private String ifForce;
    private String versionDescribe;
    private String path;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getIfForce() {
        return ifForce;
    }

    public void setIfForce(String ifForce) {
        this.ifForce = ifForce;
    }

    public String getVersionDescribe() {
        return versionDescribe;
    }

    public void setVersionDescribe(String versionDescribe) {
        this.versionDescribe = versionDescribe;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
