/*
 * For File.listFiles, keeps cpu0, cpu1 and so on but rejects cpufreq and cpuidle, because
 * Pattern.matches needs the whole name to match.
 */
package com.dalrivik.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu/: cpu followed by digits.
 */
final class CpuDirFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		return Pattern.matches("cpu[0-9]+", pathname.getName());
	}
}
