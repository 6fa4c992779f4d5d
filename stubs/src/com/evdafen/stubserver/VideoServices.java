package com.evdafen.stubserver;

import com.sun.net.httpserver.HttpServer;

/** Part of the replacement server: the video library's servers (settings, saved positions, tracking, media files and licence). */
final class VideoServices {
    static void register(HttpServer server) {
    }
}
