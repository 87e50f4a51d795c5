package com.ElbeTo.KASPA;

import academy.AcademyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/** A test with the academy service stand-in running. */
@RunWith(HostRunner.class)
public abstract class WithService {
	protected AcademyServer server;

	@Before
	public void startService() throws Exception {
		server = Host.server();
	}

	@After
	public void stopService() {
		server.stop();
	}
}
