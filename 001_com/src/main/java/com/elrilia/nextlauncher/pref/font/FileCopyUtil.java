/*
 * Copies bytes between files through NIO FileChannels, either the input's tail or everything from
 * an offset onward. A negative offset is clamped to zero. Exceptions from the transfers are
 * printed and swallowed, and both channels are closed in finally.
 */
package com.elrilia.nextlauncher.pref.font;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File Copy Utils
 */
public class FileCopyUtil {
	/**
	 * copy the last offset bytes, then append the input from its current position
	 */
	public static void copyTail(File inFile, File outFile, int offset)
			throws IOException {
		FileChannel inChannel = (new FileInputStream(inFile)).getChannel();
		FileChannel outChannel = (new FileOutputStream(outFile)).getChannel();
		if(offset < 0) {
			offset = 0;
		}
		try {
			// The start is the size minus offset, and the count is the whole size, cut at end of
			// file: a 100-byte input with offset 10 writes bytes 90 to 99.
			inChannel.transferTo(inChannel.size() - offset, inChannel.size(), outChannel);
			outChannel.transferFrom(inChannel, outChannel.size(), inChannel
					.size());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	/**
	 * copy from offset
	 */
	public static void copyFromOffset(File inFile, File outFile, int offset) throws IOException {
		FileChannel inChannel = (new FileInputStream(inFile)).getChannel();
		FileChannel outChannel = (new FileOutputStream(outFile)).getChannel();
		if(offset < 0) {
			offset = 0;
		}
		try {
			// The count is cut at end of file: a 100-byte input with offset 30 writes 70 bytes.
			inChannel.transferTo(offset, inChannel.size(), outChannel);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}
}
