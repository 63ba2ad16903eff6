/*
 * Uses SplashActivity unchanged; the subclass only gives it a class inside this app's package.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.SplashActivity;

public class SplashScreen extends SplashActivity {
}
