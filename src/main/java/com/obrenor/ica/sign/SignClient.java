/*
 * Sends a data-signing request to the service over a connection obtained from the base class and
 * wraps the reply in a SignDataResult. If the serial or the data is missing, it reports A002 and
 * never opens a connection.
 */
package com.obrenor.ica.sign;

import com.obrenor.ica.IcaClientBase;
import com.obrenor.ica.IcaConnection;
import com.obrenor.ica.IcaUnavailable;

import java.io.IOException;
import java.util.LinkedHashMap;

public class SignClient extends IcaClientBase {

	public SignDataResult signData(String signAlg, String signCertSerial, String signCertPubKeyMd5Hash, byte[] signSourceData) throws IcaUnavailable {
		SignDataResult result = new SignDataResult();
		// A missing algorithm defaults to SHA1 instead of failing.
		if (signAlg == null)
			signAlg = "SHA1";
		if (signCertSerial == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:SIGNCERTSERIAL");
		} else if (signSourceData == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:SIGNSOURCEDATA");
		} else {
			LinkedHashMap in = new LinkedHashMap();
			LinkedHashMap out = new LinkedHashMap();
			// Values are sent as bytes in the platform default charset. The serial and the hash
			// are upper-cased first, and LinkedHashMap keeps the fields in insertion order.
			in.put("DOOPERATE", "DATASIGN".getBytes());
			in.put("SIGNALG", signAlg.getBytes());
			in.put("SIGNCERTSERIAL", signCertSerial.toUpperCase().getBytes());
			if (signCertPubKeyMd5Hash != null)
				in.put("SIGNCERTPUBKEYMD5HASH", signCertPubKeyMd5Hash.toUpperCase().getBytes());
			in.put("SIGNSOURCEDATA", signSourceData);

			IcaConnection icaConn = null;
			try {
				icaConn = this.getConnection();
				long ret = icaConn.request(in, out);
				result.setReturnCode(ret);
				// The signature is read from the response only when the return code is zero.
				if (ret == 0L) {
					result.setSuccess(true);
					result.setSignRetData((byte[]) out.get("SIGNRETDATA"));
				}
			} catch (IOException e) {
				// An I/O failure is reported as return code 1, and the finally block still closes
				// any connection that was opened.
				result.setReturnCode(1L);
			} finally {
				if (icaConn != null)
					icaConn.close();
			}
			log.debug(result.getMessage());
		}
		return result;
	}

}
