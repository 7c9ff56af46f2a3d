/*
 * Stand-in for the CCP VoIP SDK's SubAccount (a vendor SDK with native parts, not available here):
 * the sub-account's SID and token, and its VoIP (SIP) id and password.
 */
package com.hisun.phone.core.voice.model.setup;

import java.io.Serializable;

public class SubAccount implements Serializable {

	public String accountSid;
	public String authToken;
	public String sipCode;
	public String sipPwd;
}
