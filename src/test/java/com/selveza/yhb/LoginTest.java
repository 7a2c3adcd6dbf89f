package com.selveza.yhb;

import android.app.Activity;

import com.selveza.yhb.manager.UserSession;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInWithAccountAndPassword() {
        Activity main = logIn("gate01", "gate0101");
        assertNotNull(UserSession.getToken());
        System.out.println("DBG " + texts(main));
    }
}
