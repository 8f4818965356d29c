/*
 * Holds property key strings for the socket server's IP, port and read idle timeout.
 */
package com.solvotec.mth.natty.system;

/**
 * 常量类
 */
public class GConstant {

    public static final String GS_SYS_IP = "socket.server.ip";
    public static final String GS_SYS_PORT = "socket.server.port";
    public static final String GS_SYS_SERVER_READ_IDEL_TIME_OUT = "socket.server.readTimeOut";


}
