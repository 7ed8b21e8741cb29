package com.platform.usercenter.uws.data.entity;

/**
 * How far a web domain is trusted: executors ask for a minimum score.
 */
public class UwsDomainScoreEntity {
    public String domain;
    public int score;

    public UwsDomainScoreEntity(String domain, int score) {
        this.domain = domain;
        this.score = score;
    }
}
