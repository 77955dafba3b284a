// Stand-in for the Umeng share SDK (SocializeEntity): the shared entity handed to share listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
