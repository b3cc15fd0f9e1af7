package de.melnozo.oedt.ui;

import de.melnozo.oedt.antlr.IOedtLicense;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * Reads, verifies and parses the installed license file. The getters only hold values once a check
 * has reached the parsing step, and return "" until then.
 */
public class OedtLicense {
	
	private String fNumDeveloperLicenses;
	private String fLicenseType;
	private String fCustomerId;
	private String fEndDate;
	
	/**
	 * Successfull message.
	 */
	protected final static String SUCCESS = "Installation of OEDT License successful. Please restart PDSOE.";
	
	/**
	 * Verify the license.
	 * @return <code>true</code> if valid, otherwise <code>false</code>.
	 */
	public final boolean checkLicense() {
		// An empty path skips installing, so this only checks the copy that is already at the
		// destination.
		String result = installLicense("");
		return SUCCESS.equals(result);
	}
	
	/**
	 * Try to install given file and verify it.
	 * @param pLicenseFile the file with the license.
	 * @return a message string.
	 */
	public final String installLicense(String pLicenseFile) {
		
		// install only when file exists otherweise verify OEDT License 
		if (pLicenseFile.isEmpty() == false) {
			if (isValidFile(pLicenseFile) == false) {
				return "File " + pLicenseFile + " not exists.";
			}
			// load license file
			byte[] licenseFileBytes = readLicenseFile(pLicenseFile);
			if (licenseFileBytes == null) {
				return "Error, reading License File " + pLicenseFile + " failed.";
			}
			// write license file
			if (writeLicenseFile(licenseFileBytes) == false) {
				return "Error, License File could not be written to " + getLicenseDestination() + ".";
			}
		}
		
		// verify signature
		List<byte[]> licenseFileBytes = getLicenseBytes();
		if (licenseFileBytes == null) {
			return "Error, reading License File " + getLicenseDestination() + " failed.";
		}
		// Element 0 is the signed license text and element 1 its signature, so the list must hold
		// both.
		if (verifyLicense(licenseFileBytes.get(0), licenseFileBytes.get(1)) == false) {
			return "Error, Verification of License failed.";
		}
		// The text is decoded with the platform default charset.
		if (isLicenseValid(new String(licenseFileBytes.get(0)))) {
			return SUCCESS;
		}
		else {
			return "This OEDT License is not valid for this OEDT version.";
		}
	}

	/**
	 * Verify if a file exists.
	 * @param pLicenseFile the file.
	 * @return <code>true</code> if exists, otherwise <code>false</code>.
	 */
	private boolean isValidFile(String pLicenseFile) {
		File licenseFile = new File(pLicenseFile);
		return licenseFile.exists();
	}
	
	/**
	 * Read the content of a file.
	 * @param pLicenseFile the file.
	 * @return the content of file as byte array, or <code>null</code>.
	 */
	private byte[] readLicenseFile(String pLicenseFile) {
		byte[] licenseFileBytes = null;
		try {
			try (FileInputStream fileIn = new FileInputStream(pLicenseFile)) {
				licenseFileBytes = new byte[fileIn.available()];
				fileIn.read(licenseFileBytes);
			}
		} catch (Exception e) {
			// TBD: Should we log this exception
		}
		return licenseFileBytes;
	}
	
	/**
	 * Write the license file.
	 * @param pLicenseFileBytes the content of the license file.
	 * @return <code>true</code> if written successfully, otherwise <code>false</code>.
	 */
	private boolean writeLicenseFile(byte[] pLicenseFileBytes) {
		String licenseDestinationPath = getLicenseDestination();
		try (FileOutputStream fileOut = new FileOutputStream(licenseDestinationPath)) {
			fileOut.write(pLicenseFileBytes);
			fileOut.flush();
			return true;
		}
		catch(Exception e) {
			// TBD: Should we log this exception
			return false;
		}
	}
	
	/**
	 * Get the content of the license file.
	 * @return a list of byte arrays, or <code>null</code>.
	 */
	@SuppressWarnings("unchecked")
	private List<byte[]> getLicenseBytes() {
		List<byte[]> licenseFileBytes = null;
		try (ObjectInputStream oin = new ObjectInputStream(new FileInputStream(getLicenseDestination()))) {
			// The constructor only reads the stream header, so a filter set here still covers
			// every object that readObject pulls in.
			oin.setObjectInputFilter(OedtLicense::checkLicenseClass);
			Object obj = oin.readObject();
			if (obj instanceof List) {
				licenseFileBytes = (List<byte[]>) obj;
			}
		} catch (Exception e) {
			// TBD: Should we log this exception
		}
		return licenseFileBytes;
	}
	
	/**
	 * Restrict the classes of the license file to collections of the JDK and byte arrays.
	 * @param pInfo the information about the class to read.
	 * @return the status for the class.
	 */
	private static ObjectInputFilter.Status checkLicenseClass(ObjectInputFilter.FilterInfo pInfo) {
		Class<?> clazz = pInfo.serialClass();
		if (clazz == null) {
			return ObjectInputFilter.Status.UNDECIDED;
		}
		// Arrays are reduced to their element type, so byte[] and byte[][] both pass.
		while (clazz.isArray()) {
			clazz = clazz.getComponentType();
		}
		if (clazz == byte.class || clazz == Object.class) {
			return ObjectInputFilter.Status.ALLOWED;
		}
		// The package must equal java.util exactly, so collections from subpackages or other
		// libraries are rejected.
		if (Collection.class.isAssignableFrom(clazz) && "java.util".equals(clazz.getPackageName())) {
			return ObjectInputFilter.Status.ALLOWED;
		}
		return ObjectInputFilter.Status.REJECTED;
	}
	
	/**
	 * Verify the license.
	 * @param pLicenseFileBytes the content of the license.
	 * @param pLicenseSigningBytes the content of the signature of the license.
	 * @return <code>true</code> if valid, otherwise <code>false</code>.
	 */
	private boolean verifyLicense(byte[] pLicenseFileBytes, byte[] pLicenseSigningBytes) {
		boolean valid = false;
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(IOedtLicense.OEDT_PUBLIC_KEY);
			PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(keySpec);
			Signature sig = Signature.getInstance("SHA512withRSA");
			sig.initVerify(pk);
			sig.update(pLicenseFileBytes);
			valid = sig.verify(pLicenseSigningBytes);
		} catch (Exception e) {
			// TBD: Should we log this exception
		}
		return valid;
	}
	
	/**
	 * Verify if the license content is currently valid.
	 * @param pLicenseFileContent the content of the license.
	 * @return <code>true</code> if is valid, otherwise <code>false</code>.
	 */
	private boolean isLicenseValid(String pLicenseFileContent) {
		boolean isValid = false;
		try {
			// Split content of the license by the ';' character
			String[] licenseFileContentSplitted = pLicenseFileContent.split(";");
			
			// OEDT Version Date
			Calendar oedtVersionDate = Calendar.getInstance();
			// Calendar months are zero-based. set keeps the current time of day, so both dates
			// carry the clock time of this call.
			oedtVersionDate.set(2024, 4, 4);

			// License Start Date
			Calendar licenseStartDate = Calendar.getInstance();
			// Fields split on ';' are year, 1-based month, day, type, duration in days, developer
			// count and customer id. A month of "3" becomes index 2.
			licenseStartDate.set(Integer.parseInt(licenseFileContentSplitted[0]), Integer.parseInt(licenseFileContentSplitted[1])-1, Integer.parseInt(licenseFileContentSplitted[2]));

			// License End Date
			licenseStartDate.add(Calendar.DAY_OF_YEAR, Integer.parseInt(licenseFileContentSplitted[4]));
			// There is no zero padding, so the month prints as "4", not "04".
			fEndDate = licenseStartDate.get(Calendar.YEAR) + "-" + (licenseStartDate.get(Calendar.MONTH)+1) + "-" + licenseStartDate.get(Calendar.DATE);
			
			// License Type
			fLicenseType = licenseFileContentSplitted[3];
			
			// Number of Developer Licenses
			fNumDeveloperLicenses = licenseFileContentSplitted[5];
			
			// Customer ID
			fCustomerId = licenseFileContentSplitted[6];
			
			long dateToCheck = System.currentTimeMillis();
			// These types are measured against the fixed version date instead of now, so passing
			// time alone never expires them.
			if ("CUSTOMER".equals(licenseFileContentSplitted[3]) || "DEV".equals(licenseFileContentSplitted[3]) || "BETA".equals(licenseFileContentSplitted[3])) {
				dateToCheck = oedtVersionDate.getTimeInMillis();
			}
			
			// Check if valid
			isValid = dateToCheck < licenseStartDate.getTimeInMillis();
		}
		catch (Exception e) {
			// TBD: Should we log this exception
		}
		return isValid;
	}
	
	/**
	 * Get path to license file.
	 * @return the path.
	 */
	private String getLicenseDestination() {
		// The license file is kept in the Eclipse configuration area, not in a workspace.
		return Platform.getConfigurationLocation().getURL().getPath() + "/oedtlicense.sig";
	}
	
	/**
	 * Getter for fNumDeveloperLicenses.
	 * @return the number of developer licenses.
	 */
	public final String getNumDeveloperLicenses() {
		return fNumDeveloperLicenses == null ? "" : fNumDeveloperLicenses;
	}
	
	/**
	 * Getter for fLicenseType.
	 * @return the license type.
	 */
	public final String getLicenseType() {
		return fLicenseType == null ? "" : fLicenseType;
	}
	
	/**
	 * Getter for fCustomerId.
	 * @return the customer id.
	 */
	public final String getCustomerId() {
		return fCustomerId == null ? "" : fCustomerId;
	}
	
	/**
	 * Getter for fEndDate.
	 * @return the end date.
	 */
	public final String getEndDate() {
		return fEndDate == null ? "" : fEndDate;
	}
}
