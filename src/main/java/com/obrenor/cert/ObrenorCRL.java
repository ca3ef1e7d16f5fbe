/*
 * Parses a DER-encoded CRL from a stream in one pass and keeps only the version, the issuer name
 * bytes, the update dates and the revoked serial numbers, then answers revocation lookups from
 * them. init reads tags and lengths itself. It uses a stack of end offsets to tell when
 * constructed elements close, and counts SEQUENCEs to know which part of the structure it is in.
 * Serial numbers are packed as length-prefixed records in one byte array, and an open-addressing
 * table of record offsets lets findSerialNumber check membership without a scan. The constructor
 * fills all state, and the public methods only read it.
 */
package com.obrenor.cert;

import com.obrenor.cert.asn1.DERTags;
import com.obrenor.util.CertUtils;
import com.obrenor.util.DERUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Stack;

public class ObrenorCRL implements DERTags {
	/**
	 * Candidate table sizes passed to DERUtils.lower_bound when indexMap is sized; each value is
	 * roughly double the one before it.
	 */
	private static final int[] prime_list = new int[] { 53, 97, 193, 389, 769,
			1543, 3079, 6151, 12289, 24593, 49157, 98317, 196613, 393241,
			786433, 1572869, 3145739, 6291469, 12582917, 25165843, 50331653,
			100663319, 201326611, 402653189, 805306457, 1610612741 };

	/**
	 * Left true, so every instance prints table statistics to standard output at the end of init.
	 */
	private boolean debug = true;

	private Date thisUpdate = null;

	private Date nextUpdate = null;

	private int version = 0;

	/**
	 * Number of bytes consumed from the stream so far; readLength and readContent advance it, and
	 * init compares it with element end offsets.
	 */
	private int pos = 0;

	/**
	 * Hash slots holding offsets into revokedCertSNs, with -1 meaning empty; it stays null when no
	 * serial number was read, and findSerialNumber then reports not revoked.
	 */
	private int[] indexMap = null;

	/**
	 * Packed records, each one length byte followed by that many serial-number content bytes;
	 * unused space may follow the last record.
	 */
	private byte[] revokedCertSNs = null;

	private byte[] issuerDNBytes = null;

	/**
	 * Number of serial INTEGERs stored, including any repeated ones that got no slot in indexMap.
	 */
	private int count = 0;

	public ObrenorCRL(final InputStream in) throws IOException {
		init(in);
	}

	/**
	 * 获得该吊销列表中的吊销证书总数
	 * 
	 * @return 吊销证书总数
	 */
	public int revokedCount() {
		return count;
	}

	/**
	 * 判断一个证书是否被吊销
	 * 
	 * @param serialNumber
	 *            证书的序列号（使用大数类BigInteger表示）
	 * @return 如果该证书已被吊销，返回true，否则返回false
	 */
	public boolean isRevoked(final BigInteger serialNumber) {
		return findSerialNumber(serialNumber);
	}

	/**
	 * 判断一个证书是否被吊销
	 * 
	 * @param serialNumber
	 *            证书的序列号（使用十六进制表示）
	 * @return 如果该证书已被吊销，返回true，否则返回false
	 */
	public boolean isRevoked(final String serialNumber) {
		return isRevoked(DERUtils.HexStringToBigInteger(serialNumber));
	}

	/**
	 * 判断一个证书是否被吊销
	 * 
	 * @param cert
	 *            证书对象
	 * @return 如果该证书已被吊销，返回true，否则返回false
	 */
	public boolean isRevoked(final java.security.cert.X509Certificate cert) {
		return isRevoked(cert.getSerialNumber());
	}

	/**
	 * 获取此吊销列表下一次发布的时间
	 * 
	 * @return 下一次吊销列表发布的时间
	 */
	public Date getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * 获取此吊销列表本次发布的时间
	 * 
	 * @return 此次吊销列表发布的时间
	 */
	public Date getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * 获取该吊销列表的颁发者DN，返回的是易读的字符串格式
	 * 
	 * @return 颁发者DN值
	 */
	public String getIssuerDNString() {
		return (issuerDNBytes == null ? null : CertUtils
				.getX509NameString(issuerDNBytes));
	}

	/**
	 * 判断此吊销列表当前时间是否在有效期内
	 * 
	 * @return 如果当前时间在有效期内，返回true，否则返回false
	 */
	public boolean isOnValidPeriod() {
		Date now = new Date();
		// Valid when now is not before thisUpdate and, if a nextUpdate was read, not after it; a
		// CRL without nextUpdate has no upper bound.
		return !(now.before(thisUpdate) || (nextUpdate != null && now.after(nextUpdate)));
	}

	private void init(final InputStream in) throws IOException {
		// next is the end offset of the innermost open constructed element; resvPos is the write
		// offset into revokedCertSNs.
		int tag = 0, length = 0, next = 0, setOrSequenceLen = 0, snSequenceLen = 0, resvPos = 0, setOrSequenceNum = 0;
		Stack stack = new Stack();
		byte[] b = null;
		int conflict = 0;
		int dateTimes = 0;
		int maxEntries = 0;
		boolean firstSerial = true;
		pos = 0;
		while (pos <= next) {
			tag = in.read();
			pos++;

			// The first byte must be a SEQUENCE tag; anything else is rejected as not DER.
			if (pos == 1 && tag != 0x30) {
				throw new IOException("CRL format error, should be DER binary");
			}
			length = readLength(in);
			if (tag == 0x30) {
				// SEQUENCEs are counted in the order they appear: the fourth is taken as the
				// issuer name, the fifth as the revoked-certificates list and the sixth as its
				// first entry.
				setOrSequenceNum++;
				if (setOrSequenceNum == 4) {
					// The issuer is read whole, so the SETs and SEQUENCEs inside it are never
					// counted or pushed.
					issuerDNBytes = readContent(in, length);
				} else if (setOrSequenceNum == 5) {
					setOrSequenceLen = length;
					next = pos + length;
					stack.push(new Integer(next));
				} else if (setOrSequenceNum == 6) {
					snSequenceLen = length;
					next = pos + length;
					stack.push(new Integer(next));
				} else {
					next = pos + length;
					stack.push(new Integer(next));
				}
			} else if (tag == 0x31) {
				next = pos + length;
				stack.push(new Integer(next));
			} else {
				// Every primitive element has its content read in full, so pos stays aligned with
				// the stream.
				b = readContent(in, length);
				if (tag == INTEGER) { // 整数
					// A one-byte INTEGER while the second SEQUENCE is the latest is the version;
					// every other INTEGER is stored as a serial number.
					if (length == 1 && setOrSequenceNum == 2) {
						version = b[0];
					} else { // 序列号
						if (revokedCertSNs == null && firstSerial) {
							// 按最短吊销条目（20字节）估算吊销证书的最大数量
							maxEntries = setOrSequenceLen / 20;
							// Uses the first serial's length as the size per entry, plus one more
							// byte when its leading byte is nonzero; a 2000-byte list with a
							// 16-byte serial gives maxEntries 100 and (16+2)*100 = 1800 bytes.
							if (b[0] == 0) {
								revokedCertSNs = new byte[(length + 1)
										* maxEntries];
							} else {
								revokedCertSNs = new byte[(length + 2)
										* maxEntries];
							}
							// The table length comes from DERUtils.lower_bound over prime_list
							// with twice the estimated entry count; every slot starts at -1.
							int i = DERUtils.lower_bound(prime_list,
									maxEntries << 1);
							indexMap = new int[i];
							for (i = 0; i < indexMap.length; i++) {
								indexMap[i] = -1;
							}
							firstSerial = false;
						}

						int maxCapacity = revokedCertSNs.length;
						// Grows the array by a fifth when the next record (length byte plus
						// content) would not fit, and copies the bytes already written.
						if (maxCapacity < resvPos + length + 1) {// 空间不足
							byte[] oldSNs = revokedCertSNs;
							revokedCertSNs = new byte[maxCapacity * 6 / 5];
							System.arraycopy(oldSNs, 0, revokedCertSNs, 0,
									maxCapacity);
						}

						// The record is appended at resvPos, and that offset is what indexMap
						// stores for it.
						revokedCertSNs[resvPos] = (byte) length;
						System.arraycopy(b, 0, revokedCertSNs, resvPos + 1,
								length);
						// Hashing the content bytes as a BigInteger agrees with findSerialNumber,
						// which hashes the serialNumber value, because DER INTEGER content matches
						// BigInteger.toByteArray output.
						int hash = new BigInteger(b)
								.mod(BigInteger.valueOf(indexMap.length))
								.intValue();
						// 开始HashTable放置索引
						int probe = hash;
						int tableSize = indexMap.length;
						if (indexMap[hash] != -1) {
							for (int i = 1; i < tableSize; i++) {
								conflict++;
								// Offsets build up by 1, 2, 3, ..., so probes land at hash+1,
								// hash+3, hash+6 modulo the size; for example, hash 5 in a table
								// of 7 visits 6, 1, 4.
								probe += i % tableSize;
								if (probe >= tableSize)
									probe -= tableSize;
								if (indexMap[probe] == -1) {
									indexMap[probe] = resvPos;
									break;
								} else {
									// An equal serial already on the chain stops probing without
									// taking a slot, but its record and count are still kept.
									if (isSerialNumberExist(b, indexMap[probe])) {
										break;
									}
								}
							}
						} else {
							indexMap[hash] = resvPos;
						}
						resvPos += (length + 1);
						count++;
					}
				} else { // 其他
					// Only times read after the issuer and before the revoked list opens are used;
					// the first becomes thisUpdate and the second nextUpdate.
					if ((tag == UTC_TIME || tag == GENERALIZED_TIME) && setOrSequenceNum == 4) {
						if (dateTimes == 0) {
							thisUpdate = DERUtils.StringToDate(
									new String(b), tag);
							dateTimes++;
						} else if (dateTimes == 1) {
							nextUpdate = DERUtils
									.StringToDate(new String(b), tag);
							dateTimes++;
						}
					}
				}
			}
			// When an element ends, end offsets are popped until one is still open, and that one
			// is pushed back as next; if the stack empties, the outer SEQUENCE has closed and
			// parsing stops.
			if ((pos == next) && (stack.size() > 0)) {
				boolean broken = false;
				do {
					if (stack.size() == 0) {
						broken = true;
						break;
					}
					next = ((Integer) stack.pop()).intValue();
				} while (pos == next);
				if (broken)
					break; // 结束
				stack.push(new Integer(next));
			}
		}
		// Prints the table size, the stored count, the occupied slots, the difference between
		// those two and the number of probe collisions.
		if (debug) {
			int exitCount = 0, iaLength = 0;
			if (indexMap != null) {
				for (int i = 0; i < indexMap.length; i++) {
					if (indexMap[i] != -1) {
						exitCount++;
					}
				}
				iaLength = indexMap.length;
			}
			System.out.println("Array:数组大小=" + iaLength + ", 吊销证书="
					+ count + ", 占用位置=" + exitCount + ", 少了=" + (count - exitCount)
					+ ", 冲突次数=" + conflict);
			if (revokedCertSNs != null) {
				System.out.println("序列号存储空间=" + revokedCertSNs.length);
				int myposition = 0;
				int mylength = revokedCertSNs[myposition];
				byte[] mysn;
				while (myposition < revokedCertSNs.length && mylength != 0) {
					mysn = new byte[mylength];
					System.arraycopy(revokedCertSNs, myposition + 1, mysn, 0,
							mylength);
					myposition += (mylength + 1);
					if (myposition >= revokedCertSNs.length) {
						break;
					}
					mylength = revokedCertSNs[myposition];
				}
			}
		}
	}

	private byte[] readContent(final InputStream in, final int length)
			throws IOException {
		// -1 from readLength marks indefinite length, which this parser cannot follow.
		if (length < 0) {
			throw new IOException("indefinite-length encoding not supported");
		}
		int bufSize = Math.min(length, 4096);
		ByteArrayOutputStream out = new ByteArrayOutputStream(bufSize);
		byte[] buf = new byte[bufSize];
		int remaining = length;
		// Reads in chunks of at most 4096 bytes until exactly length bytes have arrived, and fails
		// if the stream ends early.
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new IOException("EOF found reading content");
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		pos += length;
		return out.toByteArray();
	}

	private boolean isSerialNumberExist(final byte[] sn, final int index) {
		int mylength = revokedCertSNs[index];
		boolean result = false;
		// Records match only when the stored length byte equals sn.length and every byte agrees,
		// compared from last to first.
		if (mylength == sn.length) {
			byte[] mysn = new byte[mylength];
			System.arraycopy(revokedCertSNs, index + 1, mysn, 0, mylength);
			result = true;
			while (mylength-- != 0) {
				if (sn[mylength] == mysn[mylength]) {
					result = true;
				} else {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	private int readLength(final InputStream is) throws IOException {
		int length = is.read();
		pos++;
		if (length < 0) {
			throw new IOException("EOF found when length expected");
		}
		// Short form returns the byte itself, 0x80 returns -1, and long form reads the low 7 bits
		// as the count of length bytes that follow.
		if (length == 0x80) {
			length = -1; // indefinite-length encoding
		} else if (length > 127) {
			int size = length & 0x7f;
			// Note: The invalid long form "0xff" (see X.690 8.1.3.5c) will be
			// caught here
			if (size > 4) {
				throw new IOException("DER length more than 4 bytes");
			}
			length = 0;
			int next;
			for (int i = 0; i < size; i++) {
				next = is.read();
				pos++;
				if (next < 0) {
					throw new IOException("EOF found reading length");
				}
				length = (length << 8) + next;
			}
			// Four length bytes with the top bit set overflow int to a negative value, which is
			// rejected here.
			if (length < 0) {
				throw new IOException("corrupted steam - negative length found");
			}
		}
		return length;
	}

	private boolean findSerialNumber(final BigInteger serialNumber) {
		boolean found = false;
		if (indexMap == null)
			return false;
		int tableSize = indexMap.length;
		final byte[] b = serialNumber.toByteArray();
		int hash = serialNumber.mod(BigInteger.valueOf(tableSize)).intValue();
		int probe = hash;
		// Follows the same probe order as insertion; reaching an empty slot means the serial was
		// never stored.
		if (indexMap[hash] == -1) {
			return false;
		}
		if (!isSerialNumberExist(b, indexMap[hash])) {
			for (int i = 1; i < tableSize; i++) {
				probe += i % tableSize;
				if (probe >= tableSize)
					probe -= tableSize;
				if (indexMap[probe] == -1) {
					return false;
				} else {
					if (isSerialNumberExist(b, indexMap[probe])) {
						found = true;
						break;
					}
				}
			}
		} else {
			found = true;
		}
		return found;
	}

	/**
	 * 获得吊销列表的版本号
	 * 
	 * @return 版本号
	 */
	public int getVersion() {
		// version holds the encoded INTEGER, or 0 when none was read, so an encoded 1 is reported
		// as 2.
		return version + 1;
	}
}
