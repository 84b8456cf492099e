/*
 * Starting the app must register this device: the test waits until the server has given the
 * current installation an object id, then checks its installation id.
 */
package com.telnonix.mobile.android;

import com.parse.ParseInstallation;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class TwoWayAppTest extends AppTest {

	@Test
	public void startSavesThisDevicesInstallationOnTheServer() throws Exception {
		await(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
		assertNotNull(ParseInstallation.getCurrentInstallation().getInstallationId());
	}
}
