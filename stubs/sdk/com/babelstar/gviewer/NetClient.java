package com.babelstar.gviewer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the gViewer camera SDK's NetClient. It connects to nothing and receives no video;
 * it keeps its state: whether it is initialised, the directory server, and the real-time streams
 * open on it (a handle for each device and channel).
 */
public class NetClient {

    private static boolean sInitialized;
    private static String sDirSvrIp;
    private static String sDirSvrLanIp;
    private static int sDirSvrPort;
    private static int sDirSvrLanPort;
    private static final Map<Long, String> sRealPlays = new HashMap<Long, String>();
    private static long sNextHandle = 1;

    public static synchronized void Initialize() {
        sInitialized = true;
    }

    public static synchronized void SetDirSvr(String ip, String lanIp, int port, int lanPort) {
        sDirSvrIp = ip;
        sDirSvrLanIp = lanIp;
        sDirSvrPort = port;
        sDirSvrLanPort = lanPort;
    }

    /** Opens the real-time stream of a device's channel; returns its handle, or 0 before Initialize. */
    public static synchronized long OpenRealPlay(String devIdno, int channel) {
        if (!sInitialized) {
            return 0;
        }
        long handle = sNextHandle++;
        sRealPlays.put(handle, devIdno + "/" + channel);
        return handle;
    }

    public static synchronized void CloseRealPlay(long handle) {
        sRealPlays.remove(handle);
    }

    /** Hands a PTZ command to the stream's device; false when the stream is not open. */
    public static synchronized boolean PtzControl(long handle, int command, int speed) {
        return sRealPlays.containsKey(handle);
    }

    /** Read-back of the stand-in: whether a stream of this device's channel is open. */
    public static synchronized boolean IsRealPlaying(String devIdno, int channel) {
        return sRealPlays.containsValue(devIdno + "/" + channel);
    }
}
