package com.renberen.cmdproc;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

//----------------------------------------------------------------------------
// EncryptionEngine encrypts the Remote Desktop Agent commands (RDA_PBE=ON),
// sent by RemoteDesktopHandler as SCRYPT=<URL-encoded result>.
//
// Scheme (the agent decrypts with the same one):
//   key   : PBKDF2WithHmacSHA256 of the password, salt = the UTF-8 bytes of
//           "RDA_PBE", 10000 iterations, 128 bits -> AES-128 key.
//           GetSK() returns these 16 key bytes; EncryptionEngine(byte[])
//           uses such bytes directly as the AES key.
//   cipher: AES/CBC/PKCS5Padding, a random 16-byte IV for every message.
//   text  : Base64 (standard alphabet, with padding) of IV + ciphertext,
//           where the plaintext is the UTF-8 bytes of the command.
//----------------------------------------------------------------------------
class EncryptionEngine {

	/**
	 * The salt is fixed, so the same password always gives the same key. The agent must use the
	 * same salt, iteration count and key length.
	 */
	private static final byte[] PBE_SALT = "RDA_PBE".getBytes(StandardCharsets.UTF_8);
	private static final int PBE_ITERATIONS = 10000;
	private static final int KEY_BITS = 128;
	private static final String CIPHER_NAME = "AES/CBC/PKCS5Padding";

	private SecretKeySpec pSecretKey;
	private SecureRandom pRandom;

	//----------------------------------------------------------------------
	// Derives the key from the password
	//----------------------------------------------------------------------
	public EncryptionEngine(char[] password) throws Exception
	{
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		// 128 bits gives 16 encoded key bytes.
		byte[] key = factory.generateSecret(new PBEKeySpec(password, PBE_SALT, PBE_ITERATIONS, KEY_BITS)).getEncoded();
		Init(key);
	}

	//----------------------------------------------------------------------
	// Uses the key previously returned by GetSK()
	//----------------------------------------------------------------------
	public EncryptionEngine(byte[] key) throws Exception
	{
		Init(key);
	}

	private void Init(byte[] key) throws Exception
	{
		// AES accepts only 16, 24 or 32 key bytes. Other lengths fail in the check below, so the
		// constructor throws.
		pSecretKey = new SecretKeySpec(key, "AES");
		pRandom = new SecureRandom();
		// check the key and the cipher now, so that errors show up here
		Cipher.getInstance(CIPHER_NAME).init(Cipher.ENCRYPT_MODE, pSecretKey);
	}

	//----------------------------------------------------------------------
	// GetSK() returns the secret key bytes
	//----------------------------------------------------------------------
	public byte[] GetSK()
	{
		// Passing these bytes to EncryptionEngine(byte[]) rebuilds the same key without the
		// password.
		return pSecretKey.getEncoded();
	}

	//----------------------------------------------------------------------
	// EncryptMessage() returns Base64(IV + ciphertext) of the message,
	// or null if the encryption fails
	//----------------------------------------------------------------------
	public String EncryptMessage(String msg)
	{
		try {
			// A new IV for each message, so the same command never encrypts the same way twice.
			// The receiver takes the first 16 bytes as the IV.
			byte[] iv = new byte[16];
			pRandom.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER_NAME);
			cipher.init(Cipher.ENCRYPT_MODE, pSecretKey, new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(msg.getBytes(StandardCharsets.UTF_8));
			// For example, a 10-byte command pads to 16 bytes. With the IV that makes 32 bytes, or
			// 44 Base64 characters.
			byte[] outbuf = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, outbuf, 0, iv.length);
			System.arraycopy(enc, 0, outbuf, iv.length, enc.length);
			return Base64.getEncoder().encodeToString(outbuf);
		} catch (Exception e)
		{
			System.out.println("Encryption error: " + e.toString());
			// Callers get null here and must handle it.
			return null;
		}
	}
}
