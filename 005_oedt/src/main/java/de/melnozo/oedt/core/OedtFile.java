package de.melnozo.oedt.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.eclipse.core.runtime.IPath;

public class OedtFile
{
	/**
	 * Forbidden...
	 */
	private OedtFile(){}
	
	/**
	 * Writes a file.
	 * @param filePath {@link IPath} of the file.
	 * @param content {@link String} content.
	 * @param charSet {@link String} charSet.<br>
	 * For an empty string the default coding is used.
	 */
	public static void writeFile(IPath filePath, String content, String charSet)
	{
		File outputFile = filePath.toFile();
		
		try(OutputStream stream = new FileOutputStream(outputFile))
		{
			// An empty charSet uses the platform default encoding. The file is overwritten, not
			// appended to.
			if(charSet.isEmpty())
			{
				stream.write(content.getBytes());
			}
			else
			{
				stream.write(content.getBytes(charSet));
			}
			stream.flush();
		}
		catch(IOException e)
		{
		}
	}

	/**
	 * Reads the file content.
	 * @param filePath {@link IPath} of the file.
	 * @return the file content as bytes, empty if the file does not exist
	 */
	public static final byte[] getFileContent(IPath filePath)
	{
		File file = filePath.toFile();
		if (null != file && file.exists())
		{
			int size = (int) file.length();
			byte[] content = new byte[size];
			try(FileInputStream fis = new FileInputStream(file))
			{
				fis.read(content);
			}
			catch(IOException e){}
			return content;
		}
		return new byte[0];
	}
	
	public static final void deleteDirectory(File file)
	{
		if(null != file && file.exists())
		{
			File[] files = file.listFiles();
			// Children are deleted depth first, so each directory is already empty when its own
			// delete runs.
			for (File f : files)
			{
				if (f.isDirectory())
				{
					deleteDirectory(f);
				}
				f.delete();
			}
			file.delete();
		}
	}
	
	public static final boolean checkSHA(String sha, IPath filePath)
	{
		boolean isSHA = true;

		byte[] fileContent = getFileContent(filePath);
		String s1 = sha;
		String s2 = createSHA(fileContent);
		// Matches only lowercase 40-digit hex as produced by createSHA; a missing file is hashed
		// as empty content.
		isSHA = s1.equals(s2);
		
		return isSHA;
	}
	
	public static final String createSHA(byte[] content)
	{
		String sha = null;
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			byte[] digest = messageDigest.digest(content);
			// Signum 1 keeps the digest positive. %040x restores the leading zeros that BigInteger
			// drops, so a digest starting with byte 0x00 still gives 40 digits, not 38.
			sha = String.format("%040x", new BigInteger(1, digest));
		}
		catch (Exception e){}
		// Returns "" if SHA-1 cannot be obtained, never null.
		return null == sha ? "" : sha;
	}
}
