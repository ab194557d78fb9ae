/*
 * Sends one location reading to an Azure IoT hub. SendMessage copies each field of a DeviceInfo
 * into a TelemetryDataPoint, serializes it into a message tagged with a random UUID, and sends it
 * through a DeviceClient built from the static connection string over MQTT. Each call creates,
 * opens and closes its own client, so no connection is kept between calls. On an IOException from
 * opening or sending it closes that client and tries once more with a new one, and the retry's
 * failures are only logged.
 */
package com.obderia.azure;

import android.util.Log;

import com.obderia.utils.TelemetryDataPoint;
import com.norvidor.localizakids.DeviceInfo;
import com.microsoft.azure.sdk.iot.device.DeviceClient;
import com.microsoft.azure.sdk.iot.device.IotHubClientProtocol;
import com.microsoft.azure.sdk.iot.device.Message;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.UUID;

public class Azureiothubclient {

    // The device connection string to authenticate the device with the IoT hub.
    private static String connString = "HostName=iothub.example;DeviceId=myFirstDevice;SharedAccessKey=<SHARED_ACCESS_KEY>";
    /**
     * Same transport for the first attempt and the retry.
     */
    private static IotHubClientProtocol protocol = IotHubClientProtocol.MQTT;
    private static String deviceId = "myFirstDevice";

    public static void SendMessage(DeviceInfo deviceInfo) {
        TelemetryDataPoint telemetryDataPoint = new TelemetryDataPoint();
        telemetryDataPoint.setDeviceId(deviceInfo.getDeviceId());
        telemetryDataPoint.setAltitude(deviceInfo.getAltitude());
        telemetryDataPoint.setLatitude(deviceInfo.getLatitude());
        telemetryDataPoint.setLongitude(deviceInfo.getLongitude());
        telemetryDataPoint.setBearing(deviceInfo.getBearing());
        telemetryDataPoint.setFix(deviceInfo.getFix());
        telemetryDataPoint.setGpsAccuracy(deviceInfo.getGpsAccuracy());
        telemetryDataPoint.setGpsDateTime(deviceInfo.getGpsDateTime());
        telemetryDataPoint.setHdop(deviceInfo.getHdop());
        telemetryDataPoint.setSatellitesInUse(deviceInfo.getSatellitesInUse());
        telemetryDataPoint.setSatellitesInView(deviceInfo.getSatellitesInView());
        telemetryDataPoint.setLocationSource(deviceInfo.getLocationSource());

        Log.i("Azure", "Init serialization");
        String msgStr = telemetryDataPoint.serialize();
        Message msg = new Message(msgStr);
        Log.i("Azure", "Serialization finished");

        // The id is set once on msg, so a retry sends the same message object with the same id.
        msg.setMessageId(UUID.randomUUID().toString());

        DeviceClient client = null;
        try {
            client = new DeviceClient(connString, protocol);

            Log.i("Azure", "DeviceClient created");
            client.open();
            Log.i("Azure", "DeviceClient opened. Going to send data");

            // With a null callback and context, no delivery confirmation reaches this method.
            client.sendEventAsync(msg, null, null);
            Log.i("Azure", "Frame sent");
            // close() waits until the frame has left the client, then closes its connection.
            client.close();
        }
        catch (URISyntaxException e){
            // A connection string that cannot be parsed ends the call here, without a retry.
            Log.e("Azure", "Exception creating client: " + e.getMessage());
        }
        catch (IOException e) {
            Log.e("Azure", "Exception sending data: " + e.getMessage());
            // Drop the failed connection and send the frame again on a fresh client
            if (client != null) {
                try {
                    // If this close fails, only its stack trace is printed and the new client
                    // below is still created.
                    client.closeNow();
                }catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                client = new DeviceClient(connString, protocol);
                Log.i("Azure", "DeviceClient created");
                client.open();
                Log.i("Azure", "DeviceClient opened. Going to send data");
                client.sendEventAsync(msg, null, null);
                client.close();
            } catch (URISyntaxException ex) {
                // Nothing is returned or thrown to the caller, so a failed retry shows only in the
                // log.
                Log.e("Azure", "Exception creating client: " + ex.getMessage());
            }catch (IOException ex) {
                Log.e("Azure", "Exception opening client: " + ex.getMessage());
            }
        }
    }
}
