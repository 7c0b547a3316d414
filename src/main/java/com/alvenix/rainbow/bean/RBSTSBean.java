/*
 * Holds four strings that are set and read together: security token, access key secret, access key
 * id and expiration. Expiration is kept as text, so any time comparison needs the caller to parse
 * it. Implementing Serializable with a fixed UID lets stored instances be read back after
 * compatible class changes.
 */
package com.alvenix.rainbow.bean;

import java.io.Serializable;

public class RBSTSBean implements Serializable {
    private String securityToken;
    private String accessKeySecret;
    private String accessKeyId;
    private String expiration;

    /**
     * Changing this value makes previously serialized RBSTSBean data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8771462873356136659L;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public String toString() {
        return "RBSTSBean{" +
                "securityToken='" + securityToken + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", expiration='" + expiration + '\'' +
                '}';
    }
}
