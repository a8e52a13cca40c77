// Stand-in for the WMA (JSR 120) MessageConnection type, which no registry serves: only the members
// that TipDialog and SmsRegistration call.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
