/*
 * Checks whether a file's bytes are valid UTF-8, and rewrites files in place between UTF-8 and
 * windows-1252. hasUTF8Encoding reads the whole file, decodes and re-encodes it as UTF-8, and
 * compares the result with the original bytes. convertToWin and convertToUTF8 both go through
 * changeFileEncoding, which reads the file, decodes it with the source charset, encodes it with
 * the target charset and overwrites the file. An unreadable or null file makes every path return
 * without effect.
 */
package de.melnozo.oedt.ui.handler.explorer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class OedtFileEncoding {

  private final Charset fWinCharset = Charset.forName("windows-1252");
  private final Charset fUtfCharset = StandardCharsets.UTF_8;

  public final boolean hasUTF8Encoding(File file) {
    if (file == null) {
      return false;
    }
    byte[] fileInBytes = readFile(file);
    if (fileInBytes == null) {
      return false;
    }
    // After Convert, if ok, it has utf-8
    byte[] converted = convertByteArray(fileInBytes, fUtfCharset, fUtfCharset);
    return isEqual(fileInBytes, converted);
  }

  private byte[] convertByteArray(final byte[] source, final Charset fromCharset, final Charset toCharset) {
    ByteBuffer inputByteBuffer = ByteBuffer.wrap(source);
    CharBuffer decodedCharBuffer = fromCharset.decode(inputByteBuffer);
    ByteBuffer encodeByteBuffer = toCharset.encode(decodedCharBuffer);
    // The encoded buffer's backing array can be longer than its data, so only limit() bytes are
    // copied.
    byte[] result = new byte[encodeByteBuffer.limit()];
    System.arraycopy(encodeByteBuffer.array(), 0, result, 0, encodeByteBuffer.limit());
    return result;
  }

  private boolean isEqual(byte[] a1, byte[] a2) {
    // Only the common prefix is compared, so arrays that differ only in length count as equal.
    int length = a1.length < a2.length ? a1.length : a2.length;
    for (int i = 0; i < length; i++) {
      if (a1[i] != a2[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Read file to byte Array
   * @param file
   * @return Byte Array
   */
  private byte[] readFile(File file) {
    byte[] fileInBytes = null;
    try {
      Path path = Paths.get(file.getAbsolutePath());
      fileInBytes = Files.readAllBytes(path);
    } catch (IOException e) {
      //ignore
    }
    // null marks an unreadable file, and callers treat it as "do nothing".
    return fileInBytes;
  }

  private byte[] writeFile(File file, byte[] bytes) {
    try (BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file))) {
      writer.write(bytes);
      writer.flush();
    } catch (IOException e) {
      // Write failures escape as unchecked exceptions, whereas read failures are swallowed.
      throw new UncheckedIOException(e);
    }
    return readFile(file);
  }

  /**
   * Change the file encode to UTF-8
   * @param file
   */
  public final void convertToUTF8(File file) {
    changeFileEncoding(file, fWinCharset, fUtfCharset);
  }

  /**
   * Change the file encode to windows-1252
   * @param file
   */
  public final void convertToWin(File file) {
    changeFileEncoding(file, fUtfCharset, fWinCharset);
  }

  private void changeFileEncoding(File file, Charset from, Charset to) {
    if (file == null) {
      return;
    }
    byte[] fileInBytes = readFile(file);
    if (fileInBytes == null) {
      return;
    }
    ByteBuffer bytebuffer = ByteBuffer.wrap(fileInBytes);
    CharBuffer decodedCharBuffer = from.decode(bytebuffer);
    // Characters with no form in the target charset are written as the encoder's replacement byte,
    // '?'.
    ByteBuffer encodeByteBuffer = to.encode(decodedCharBuffer);
    byte[] result = new byte[encodeByteBuffer.limit()];
    System.arraycopy(encodeByteBuffer.array(), 0, result, 0, encodeByteBuffer.limit());
    writeFile(file, result);
  }
}
