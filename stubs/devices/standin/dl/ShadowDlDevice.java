/*
 * Stand-in for the remote DL reader as Android sees it: Robolectric shadows only the secure RFCOMM socket,
 * so this adds the insecure one that the DL SDK opens, with a fresh socket per connect whose streams go
 * to {@link DlReader#current}.
 */
package standin.dl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowDlDevice extends ShadowBluetoothDevice {

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        DlReader reader = DlReader.current;
        if (reader.refuseConnect) {
            socket.close(); // no answer: connect() fails
        } else {
            reader.serve(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        }
        return socket;
    }
}
