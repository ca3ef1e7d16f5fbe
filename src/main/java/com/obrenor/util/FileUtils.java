/*
 * Reads a whole file into memory, or writes bytes to a file, creating or truncating it, through
 * java.nio.file.
 */
package com.obrenor.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils
{
    public static byte[] readBytesFromFile(String fileName) throws IOException
    {
        return Files.readAllBytes(Paths.get(fileName));
    }

    public static void saveBytesToFile(byte[] data, String fileName) throws IOException
    {
        Files.write(Paths.get(fileName), data);
    }
}
