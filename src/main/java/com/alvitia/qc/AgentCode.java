package com.alvitia.qc;

/**
 * Known agent code values; Config.agentCode defaults to the ElreRo value.
 */
public class AgentCode {
    public static final String ElreRo = "elrero";
    public static final String Test = "test";
}
