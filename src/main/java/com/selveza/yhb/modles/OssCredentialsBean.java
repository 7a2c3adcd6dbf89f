/*
 * Holds the parameters needed to reach OSS storage: key id, key secret, security token,
 * expiration, bucket name and access endpoint, all kept as strings with plain getters and setters.
 * Nothing here parses expiration or checks that the fields are filled, so code using these values
 * has to do both before it connects.
 */
package com.selveza.yhb.modles;

/**
 * Oss存储桶
 */

public class OssCredentialsBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * expiration is raw text. Comparing it to the clock requires the caller to parse it in
     * whatever format the source supplies.
     */
    private String expiration;
    private String ossBucket;

    /**
     * accessEndPoint is declared apart from the other five fields but is set and read the same
     * way.
     */
    private String accessEndPoint;

    public String getAccessEndPoint() {
        return accessEndPoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getOssBucket() {
        return ossBucket;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessEndPoint(String accessEndPoint) {
        this.accessEndPoint = accessEndPoint;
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

    public void setOssBucket(String ossBucket) {
        this.ossBucket = ossBucket;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }


}
