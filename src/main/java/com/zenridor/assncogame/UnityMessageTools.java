/*
 * Builds a JSON object of type, code and msg, quoting both strings, and passes it to the OnMessage
 * method of the Unity object SDKManager.
 */
package com.zenridor.assncogame;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityMessageTools
{
    public static void SendMessageToUnity(String type, int code, String msg)
    {
	String json = "{\"type\":" + JSONObject.quote(type) + ",\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
	UnityPlayer.UnitySendMessage("SDKManager", "OnMessage", json);
    }
}
