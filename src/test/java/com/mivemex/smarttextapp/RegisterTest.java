package com.mivemex.smarttextapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mivemex.smarttextapp.activites.InboxMessageActivity;

import org.junit.Test;

/** Job 2: registering with a mobile number. */
public class RegisterTest extends JobTestBase {

    @Test
    public void freshNumberOpensInbox() throws Exception {
        Intent next = register(OWNER);
        assertEquals(InboxMessageActivity.class.getName(), next.getComponent().getClassName());
    }
}
