/*
 * Encodes bytes to standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) and decodes
 * such text back to bytes. A static initializer fills two lookup tables once: ENCODE_TABLE maps
 * each 6-bit value to its character, and DECODE_TABLE maps each ASCII character to its 6-bit value
 * or to -1. encode walks the input three bytes at a time, writing four characters per group and a
 * padded final group. decode strips whitespace in place, requires a multiple of four characters,
 * then rebuilds three bytes per group. It returns null for the length, character and padding
 * errors it detects.
 */
package com.mivetor.lead21.pay.sign;

public final class Base64 {

	/**
	 * The sign bit mask in a byte.
	 */
	private static final int SIGN_BIT_MASK = -128;

	/**
	 * The size of the byte ASCII characters set.
	 */
	private static final int ASCII_SIZE = 128;

	/**
	 * The amount of characters in one quantum of Base64-encoded data.
	 */
	private static final int CHARS_PER_QUANTUM = 4;

	/**
	 * The amount of bits in two bytes.
	 */
	private static final int HALF_BYTE_BITS = 16;

	/**
	 * The amount of bits in a byte.
	 */
	private static final int BITS_PER_BYTE = 8;

	/**
	 * The amount of bits in the byte triplet.
	 */
	private static final int BITS_PER_TRIPLET = BITS_PER_BYTE * 3;

	/**
	 * The amount of possible chars in the Base64 alphabet.
	 */
	private static final int BASE64_ALPHABET_SIZE = 64;

	/**
	 * The padding character.
	 */
	private static final char PAD_CHAR = '=';

	private static final boolean URL_SAFE = false;

	/**
	 * Mapping from Base64 characters to byte values, as an indexed array.
	 */
	private static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];

	/**
	 * Mapping from byte values to Base64 characters, as an indexed array.
	 */
	private static final char[] ENCODE_TABLE = new char[BASE64_ALPHABET_SIZE];

	// initialize encode/decode tables
	static {

		// reset
		for (int i = 0; i < ASCII_SIZE; i++) {
			// -1 marks every character outside the alphabet, which isBase64Char tests for. '='
			// stays -1, so padding is never read as data.
			DECODE_TABLE[i] = -1;
		}

		// valid encode and decode table characters
		for (int i = 'Z'; i >= 'A'; i--) {
			// Upper-case letters take 0 to 25, so 'C' (67) minus 'A' (65) gives 2.
			DECODE_TABLE[i] = (byte) (i - 'A');
		}

		for (int i = 'z'; i >= 'a'; i--) {
			// Lower-case letters follow at 26 to 51, so 'b' gives 1 + 26 = 27.
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}

		for (int i = '9'; i >= '0'; i--) {
			// Digits take 52 to 61, so '7' gives 7 + 52 = 59.
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}

		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// initialize inverse (encode) table
		for (int i = 0; i <= 25; i++) {
			// ENCODE_TABLE is the exact inverse of DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]]
			// equals c for every alphabet character.
			ENCODE_TABLE[i] = (char) ('A' + i);
		}

		for (int i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}

		for (int i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * Does the input character represent a whitespace character?
	 *
	 * @param c the character to check
	 * @return true if the input parameter is a whitespace, false otherwise
	 */
	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	/**
	 * Does the input character represent a padding character?
	 *
	 * @param c the character to check
	 * @return true if the input parameter is a padding char, false otherwise
	 */
	private static boolean isPadding(char c) {
		return c == PAD_CHAR;
	}

	/**
	 * Is the input character a valid Base64 character?
	 *
	 * @param c the character to check
	 * @return true if the input parameter is a valid Base64 character, false otherwise
	 */
	private static boolean isBase64Char(char c) {
		// outside the ASCII range defined
		return !(c >= ASCII_SIZE) && DECODE_TABLE[c] != -1;
	}

	/**
	 * Low level Base 64 encoder.
	 *
	 * @param octets an array containing the bytes to be translated
	 * @return the base64 representation of the input bytes
	 */
	public static String encode(byte[] octets) {
		String base64String;
		// Null input returns null and an empty array returns "", neither allocating a buffer.
		if (octets == null) {
			base64String = null;
		} else {
			int bitLength = octets.length * BITS_PER_BYTE;
			if (bitLength == 0) {
				base64String = "";
			} else {
				// The remainder is counted in bits: 0, 8 or 16 means zero, one or two leftover
				// bytes, and a leftover group still costs a full quantum. For 4 bytes, 32 bits
				// give one triplet, remainder 8, two quanta and 8 characters.
				int trailingByteCount = bitLength % BITS_PER_TRIPLET;
				int tripletCount = bitLength / BITS_PER_TRIPLET;
				int quantumCount = trailingByteCount != 0 ? tripletCount + 1 : tripletCount;
				int base64DataCharCount = quantumCount * CHARS_PER_QUANTUM;

				// Create Base64 data array.
				char[] base64Data = new char[base64DataCharCount];

				// Encode octets as Base64 chars.
				int tieredOctetIndex = 0;
				int base64DataIndex = 0;

				// Append quanta of Base64 chars for each full triplet.
				for (int quantumIdx = 0; quantumIdx < tripletCount; quantumIdx++) {
					// A triplet's 24 bits are cut into four 6-bit values: the first byte's top 6
					// bits, its low 2 plus the second byte's top 4, the second's low 4 plus the
					// third's top 2, and the third's low 6. "Man" (77, 97, 110) gives 19, 22, 5
					// and 46, which is "TWFu".
					byte pivotOctet = octets[tieredOctetIndex++];
					byte leftOctet = octets[tieredOctetIndex++];
					byte rightOctet = octets[tieredOctetIndex++];

					// 0xf is 00001111
					byte leftNibble = (byte) (leftOctet & 0xf);
					byte pivotNibble = (byte) (pivotOctet & 0x3);

					// Work out high bits value of pivot octet:
					byte pivotHighBitsValue = (pivotOctet & SIGN_BIT_MASK) == 0 ? (byte) (pivotOctet >> 2) :
							(byte) ((pivotOctet) >> 2 ^ 0xc0);

					// Work out high bits value of left octet:
					byte leftHighBitsValue = (leftOctet & SIGN_BIT_MASK) == 0 ?
							(byte) (leftOctet >> 4) : (byte) ((leftOctet) >> 4 ^ 0xf0);

					// Java's >> on a negative byte copies the sign bit into the high bits, and the
					// XOR clears those copies to leave the unsigned result. For 0xFF, -1 >> 6 ^
					// 0xfc leaves 3 in the low byte, the same as 255 >>> 6. The pivot and left
					// values above use 0xc0 and 0xf0 the same way.
					byte rightHighBitsValue = (rightOctet & SIGN_BIT_MASK) == 0 ?
							(byte) (rightOctet >> 6) : (byte) ((rightOctet) >> 6 ^ 0xfc);

					base64Data[base64DataIndex++] = ENCODE_TABLE[pivotHighBitsValue];
					base64Data[base64DataIndex++] = ENCODE_TABLE[(pivotNibble << 4) | leftHighBitsValue];
					base64Data[base64DataIndex++] = ENCODE_TABLE[(leftNibble << 2) | rightHighBitsValue];
					// No sign handling is needed here, because the 0x3f mask drops every bit above
					// the low six.
					base64Data[base64DataIndex++] = ENCODE_TABLE[rightOctet & 0x3f];
				}

				// Append final non-triplet of Base64 chars, if present.
				if (trailingByteCount == BITS_PER_BYTE) {
					// One leftover byte gives two characters, the second holding the byte's low 2
					// bits followed by four zero bits, plus two '=' pads. 77 alone gives 19 and
					// 16, which is "TQ==".
					byte finalOctet = octets[tieredOctetIndex];

					byte finalNibble = (byte) (finalOctet & 0x3);
					byte highBitsValue = (finalOctet & SIGN_BIT_MASK) == 0 ?
							(byte) (finalOctet >> 2) : (byte) ((finalOctet) >> 2 ^ 0xc0);

					base64Data[base64DataIndex++] = ENCODE_TABLE[highBitsValue];
					base64Data[base64DataIndex++] = ENCODE_TABLE[finalNibble << 4];
					base64Data[base64DataIndex++] = PAD_CHAR;
					base64Data[base64DataIndex++] = PAD_CHAR;
				} else if (trailingByteCount == HALF_BYTE_BITS) {
					// Two leftover bytes give three characters plus one '='. The third character
					// holds the second byte's low 4 bits followed by two zero bits, so 77, 97
					// gives "TWE=".
					byte pivotOctet = octets[tieredOctetIndex++];
					byte leftOctet = octets[tieredOctetIndex];

					// 0xf is 00001111
					// Retrieve 4 LSBs from the left octet.
					byte leftNibble = (byte) (leftOctet & 0xf);
					byte pivotNibble = (byte) (pivotOctet & 0x3);

					// Work out high bits value of pivot octet:
					byte pivotHighBitsValue = (pivotOctet & SIGN_BIT_MASK) == 0 ?
							(byte) (pivotOctet >> 2) : (byte) ((pivotOctet) >> 2 ^ 0xc0);

					// Work out high bits value of left octet:
					byte leftHighBitsValue = (leftOctet & SIGN_BIT_MASK) == 0 ?
							(byte) (leftOctet >> 4) : (byte) ((leftOctet) >> 4 ^ 0xf0);

					base64Data[base64DataIndex++] = ENCODE_TABLE[pivotHighBitsValue];
					base64Data[base64DataIndex++] = ENCODE_TABLE[(pivotNibble << 4) | leftHighBitsValue];
					base64Data[base64DataIndex++] = ENCODE_TABLE[leftNibble << 2];
					base64Data[base64DataIndex++] = PAD_CHAR;
				}

				// Create new String containing output array.
				base64String = new String(base64Data);
			}
		}
		return base64String;
	}


	/**
	 * Low level Base 64 decoder.
	 *
	 * @param string The string to be decoded
	 * @return An array containing the decoded data bytes, or null if the input is invalid
	 */
	public static byte[] decode(String string) {

		byte[] octetArray = null;
		if (string != null) {
			// Rid the given string of whitespaces
			char[] characterArray = string.toCharArray();
			// Spaces, tabs, CR and LF are dropped before any other check, so line-wrapped input
			// decodes the same as a single line. Afterwards only the first realActualLength
			// entries of characterArray are meaningful.
			int realActualLength = stripWhitespace(characterArray);
			// Only whole quanta can be decoded
			if (realActualLength % 4 == 0) {
				// triplets counts four-character quanta. Each yields three bytes, or fewer for a
				// padded last quantum.
				int triplets = realActualLength / CHARS_PER_QUANTUM;
				if (triplets == 0) {
					// Input that is empty or holds only whitespace decodes to an empty array, not
					// to null.
					octetArray = new byte[0];
				} else {

					// The buffer is sized for the unpadded case. Padded input is copied into a
					// shorter array below, and tempBuffer itself is returned only when the last
					// quantum has no padding.
					int approxOctetsLength = triplets * 3;
					byte[] tempBuffer = new byte[approxOctetsLength];

					// iterate over the characters
					int quantumIndex;
					char firstPivotChar;
					char secondPivotChar;
					char thirdPivotChar;
					char fourthPivotChar;
					int tieredCharIndex = 0;
					int currentOctetIndex = 0;
					// Every quantum except the last is decoded here, where no padding is allowed.
					// A character outside the alphabet returns null at once, since octetArray is
					// still null.
					for (quantumIndex = 0; quantumIndex < triplets - 1; quantumIndex++) {
						// Check valid characters.
						firstPivotChar = characterArray[tieredCharIndex++];
						if (!isBase64Char(firstPivotChar)) {
							return octetArray;
						}

						secondPivotChar = characterArray[tieredCharIndex++];
						if (!isBase64Char(secondPivotChar)) {
							return octetArray;
						}

						thirdPivotChar = characterArray[tieredCharIndex++];
						if (!isBase64Char(thirdPivotChar)) {
							return octetArray;
						}

						fourthPivotChar = characterArray[tieredCharIndex++];
						if (!isBase64Char(fourthPivotChar)) {
							return octetArray;
						}

						// Convert Base64 chars into octets.
						byte d0 = DECODE_TABLE[firstPivotChar];
						byte d1 = DECODE_TABLE[secondPivotChar];
						byte d2 = DECODE_TABLE[thirdPivotChar];
						byte d3 = DECODE_TABLE[fourthPivotChar];

						// Cut off most of the excess bits that are leftover on the left.
						tempBuffer[currentOctetIndex++] = (byte) ((d0 << 2) | (d1 >> 4));

						//noinspection NumericOverflow
						tempBuffer[currentOctetIndex++] = (byte) ((d1 << 4) | (((d2 >> 2) & 0xf)));
						// Each byte joins parts of two 6-bit values, and the byte cast drops bits
						// shifted past the low eight. For "TWFu" (19, 22, 5, 46): 76|1 = 77, 352|1
						// = 353 → 97, and 320|46 = 366 → 110, which gives 'M', 'a', 'n'.
						tempBuffer[currentOctetIndex++] = (byte) ((d2 << 6) | d3);
					}

					// Deal with the last quantum, which may hold padding
					firstPivotChar = characterArray[tieredCharIndex++];
					// The last quantum is handled separately because it alone may end in '=' pads.
					// Its first two characters must be alphabet characters.
					if (!isBase64Char(firstPivotChar)) {
						return octetArray;
					}

					secondPivotChar = characterArray[tieredCharIndex++];
					if (!isBase64Char(secondPivotChar)) {
						return octetArray;
					}

					// Convert the first two leftover chars.
					byte d0 = DECODE_TABLE[firstPivotChar];
					byte d1 = DECODE_TABLE[secondPivotChar];

					thirdPivotChar = characterArray[tieredCharIndex++];
					fourthPivotChar = characterArray[tieredCharIndex++];

					// The only padded forms accepted are "xx==" and "xxx=". Any other mix of pads
					// and non-alphabet characters returns with octetArray still null.
					if (!isBase64Char(thirdPivotChar) || !isBase64Char(fourthPivotChar)) {
						if (isPadding(thirdPivotChar) && isPadding(fourthPivotChar)) {
							// With two pads the quantum carries one byte, and d1's low 4 bits must
							// be zero or the result is null. For "TQ==", d0 is 19 and d1 is 16, so
							// the byte is 76|1 = 77.
							if ((d1 & 0xf) == 0) { // One octet left
								byte[] leftDecodeOctets = new byte[quantumIndex * 3 + 1];
								System.arraycopy(tempBuffer, 0, leftDecodeOctets, 0, quantumIndex * 3);
								// At this point currentOctetIndex equals quantumIndex * 3, the
								// first slot after the copied bytes.
								leftDecodeOctets[currentOctetIndex] = (byte) ((d0 << 2) | (d1 >> 4));
								octetArray = leftDecodeOctets;
							}
						} else if (isBase64Char(thirdPivotChar) && isPadding(fourthPivotChar)) {
							byte d2 = DECODE_TABLE[thirdPivotChar];
							// With one pad the quantum carries two bytes, and d2's low 2 bits must
							// be zero. "TWE=" gives 77 and 97.
							if ((d2 & 0x3) == 0) { // Two octets left
								byte[] leftDecodeOctets = new byte[quantumIndex * 3 + 2];
								System.arraycopy(tempBuffer, 0, leftDecodeOctets, 0, quantumIndex * 3);
								leftDecodeOctets[currentOctetIndex] = (byte) ((d0 << 2) | (d1 >> 4));
								//noinspection NumericOverflow
								leftDecodeOctets[currentOctetIndex + 1] = (byte) ((d1 << 4) | (((d2 >> 2) & 0xf)));
								octetArray = leftDecodeOctets;
							}
						}
						return octetArray;
					}

					byte d2 = DECODE_TABLE[thirdPivotChar];
					byte d3 = DECODE_TABLE[fourthPivotChar];

					// Store three decoded bytes from the last four Base64 chars.
					tempBuffer[currentOctetIndex++] = (byte) ((d0 << 2) | (d1 >> 4));

					//noinspection NumericOverflow
					tempBuffer[currentOctetIndex++] = (byte) ((d1 << 4) | (((d2 >> 2) & 0xf)));
					tempBuffer[currentOctetIndex] = (byte) ((d2 << 6) | d3);

					// With no padding every slot of tempBuffer has been filled, so it is returned
					// as is.
					return tempBuffer;
				}
			}
		}
		// Reached with null for null input, and for a stripped length that is not a multiple of
		// four.
		return octetArray;
	}

	/**
	 * Reduce the input (character) array by removing its whitespace blanks.
	 *
	 * @param characterArray the array to be compacted in place
	 * @return the number of non-whitespace characters now at the start of the array
	 */
	private static int stripWhitespace(char[] characterArray) {
		int newLength = 0;
		if (characterArray != null) {
			int realLength = characterArray.length;
			for (int charIndex = 0; charIndex < realLength; charIndex++) {
				if (!isWhitespace(characterArray[charIndex])) {
					// newLength never passes charIndex, so no character is overwritten before it
					// is read, and the order is kept. Entries past the returned length keep their
					// old contents.
					characterArray[newLength++] = characterArray[charIndex];
				}
			}
		}

		return newLength;
	}
}
