package com.dalrivik;

public final class AppVersion extends com.dalrivik.ThumbUtil {
}
