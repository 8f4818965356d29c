/*
 * Runs as a TimerTask that connects to the socket server at the stored IP and port, using
 * SocketClient's shared bootstrap. On success it stores the channel, broadcasts NETTY_CONNECTED
 * and sends a Customer_Login packet with the device id. Any exception returns early and leaves the
 * timer scheduled to retry. Finishing without an exception cancels and clears SocketClient.timer.
 */
package com.solvotec.mth.utils.natty;

import android.content.Intent;
import android.util.Log;

import com.solvotec.frame.device.Device;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.natty.model.SocketPacket;
import com.solvotec.mth.natty.socket.SocketClient;
import com.solvotec.mth.natty.system.SocketPacketUtil;
import com.solvotec.mth.utils.SettingUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.socket.SocketChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

public class SocketConnectTask extends TimerTask {

	@Override
	public void run() {
		try {
			 String ip = SettingUtils.getSocketIP();
			String portStr = SettingUtils.getSocketPort();
			 // A non-numeric port throws NumberFormatException here, which goes to the catch and
			 // leads to a retry.
			 int port = Integer.valueOf(portStr);
			// sync blocks the timer thread until the connect completes and rethrows a failed
			// connect.
			ChannelFuture future = SocketClient.bootstrap.connect(ip, port)
					.sync();
			if (future.isSuccess()) {
				// Set before the login write below, which sends through this shared field.
				SocketClient.socketChannel = (SocketChannel) future.channel();
				LOG.i("netty", "scoket 服务端连接成功");
				System.out.println("connect server  成功---------");
				Intent nettyConnected = new Intent(
						"com.solvotec.mth.NETTY_CONNECTED");
				MthApplication.getInstance().sendBroadcast(nettyConnected);
				
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("deviceId",Device.getDeviceId(MthApplication.getInstance()));
				
				JSONObject data = new JSONObject(map);
				SocketPacketUtil socketPacketUtil = new SocketPacketUtil(true);
				SocketPacket.SocketInfo socketinfo = socketPacketUtil.getRequestPack(
						SettingUtils.getCustomerId2(),
						data.toString(), SocketPacket.TypeEnum.Customer_Login);
				SocketClient.socketChannel.writeAndFlush(socketinfo);
			}
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "SocketClient[connect] error:" + ex.getMessage());
			// Returning skips the timer cancel below, so the next scheduled run tries again.
			return;
		}
		// Reached after a connect that did not throw, even if isSuccess was false, so no further
		// retries run.
		SocketClient.timer.cancel();
		SocketClient.timer = null;

	}

}
