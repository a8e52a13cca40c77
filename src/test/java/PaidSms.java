/*
 * Registers itself with MicroEmulator's ImplFactory under the sms scheme, so every sms connection
 * the game opens is this one object. send keeps each message's text in sent without delivering it,
 * for tests to check; unregister removes the registration.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * For the tests only: an SMS centre that takes every message as paid, registered with
 * MicroEmulator in place of the unpaid stand-in while a test needs a purchase to go through.
 */
public class PaidSms extends org.microemu.cldc.sms.Connection implements ConnectorDelegate
{
    /**
     * Text payloads in the order send received them.
     */
    public final List<String> sent = new ArrayList<String>();

    public static PaidSms register()
    {
        PaidSms centre = new PaidSms();
        ImplFactory.registerGCF("sms", centre);
        return centre;
    }

    public void unregister()
    {
        ImplFactory.unregistedGCF("sms", this);
    }

    public Connection open(String name)
    {
        // Every open overload returns this same object whatever the address or mode, so all
        // messages land in one list.
        return this;
    }

    public Connection open(String name, int mode)
    {
        return this;
    }

    public Connection open(String name, int mode, boolean timeouts)
    {
        return this;
    }

    public DataInputStream openDataInputStream(String name)
    {
        throw new UnsupportedOperationException();
    }

    public DataOutputStream openDataOutputStream(String name)
    {
        throw new UnsupportedOperationException();
    }

    public InputStream openInputStream(String name)
    {
        throw new UnsupportedOperationException();
    }

    public OutputStream openOutputStream(String name)
    {
        throw new UnsupportedOperationException();
    }

    public void send(Message message)
    {
        // A message that is not a TextMessage fails here with a ClassCastException.
        sent.add(((TextMessage) message).getPayloadText());
    }
}
