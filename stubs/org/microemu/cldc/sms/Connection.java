// Stand-in for the SMS centre behind "sms://66550", the game's billing service, which is not
// rebuilt here. MicroEmulator opens it for Connector.open("sms://..."). It takes the message,
// prints its address and text, and answers unpaid: send throws a SecurityException, a refusal
// that is not an IOException, so the game's sendSms returns false instead of sending again.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException
    {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type)
    {
        if (!TEXT_MESSAGE.equals(type))
        {
            return null;
        }
        return new Text(address);
    }

    public void send(Message msg) throws IOException
    {
        System.out.println("SMS to " + msg.getAddress() + ": " + ((TextMessage) msg).getPayloadText());
        throw new SecurityException("SMS centre: not paid");
    }

    public void close()
    {
    }

    private static class Text implements TextMessage
    {
        private String address;
        private String text;

        Text(String address)
        {
            this.address = address;
        }

        public void setAddress(String address)
        {
            this.address = address;
        }

        public String getAddress()
        {
            return address;
        }

        public void setPayloadText(String text)
        {
            this.text = text;
        }

        public String getPayloadText()
        {
            return text;
        }
    }
}
