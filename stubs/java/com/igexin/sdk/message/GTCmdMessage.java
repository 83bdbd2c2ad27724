// Stand-in for the GeTui push SDK's com.igexin.sdk.message.GTCmdMessage (SDK not served); the app reads nothing
// from it and the stand-in never delivers one.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
