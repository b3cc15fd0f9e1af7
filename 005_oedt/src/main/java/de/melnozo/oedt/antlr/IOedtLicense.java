package de.melnozo.oedt.antlr;

/**
 * The key that OEDT licence files are verified against.
 */
public interface IOedtLicense {

	/** The X.509 encoded public key: none is available, so every licence file is refused. */
	public static final byte[] OEDT_PUBLIC_KEY = new byte[0];
}
