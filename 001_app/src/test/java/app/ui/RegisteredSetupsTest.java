package app.ui;

import static app.ui.GameClients.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A registered player's named setups in the setup panel: the list the server keeps arrives after
 * login, Load places a stored setup, Save stores the pieces as they stand under a new name.
 */
public class RegisteredSetupsTest
{
    private static Peer bob;

    @BeforeClass
    public static void logIn() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        startStandIns(true);

        // A setup alice stored in an earlier session.
        bob = new Peer("bob");
        Peer earlier = new Peer("alice");
        earlier.send("S ," + setup("first", -1));
        earlier.send("e");
        earlier.await("h first");
        earlier.close();
        bob.await("X alice");
        startClient("alice");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (server != null)
        {
            bob.close();
            server.stop();
            web.stop();
        }
    }

    @Test
    public void storedSetupsLoadAndSave() throws Exception
    {
        bob.send("N 2 8 0 60 0 10");
        joinWhenListed("bob");
        waitFor(() -> client.getMode() == GamePhase.IN_SETUP && actionPanel() != null);
        final JComboBox<?> stored = find(actionPanel(), JComboBox.class, "first");
        assertEquals("** EMPTY **", onEdt(() -> stored.getItemAt(1)));

        // Load places the stored setup on alice's side (side 1 stands on board rows 6 to 9).
        onEdt(() -> { stored.setSelectedIndex(0); return null; });
        setupButton("LOAD");
        waitFor(() -> pieceAt(1, 0, 6) != null);
        assertEquals(0, pieceAt(1, 0, 6).getRank());
        assertFalse(onEdt(() -> client.getBoardView().getSides()[1].hasPiecesInTray()));

        // Save stores the flipped pieces as "second"; loading it after Clear brings them back.
        setupButton("HFLIP");
        onEdt(() ->
        {
            textField(actionPanel(), 15).setText("second");
            stored.setSelectedIndex(1);
            return null;
        });
        setupButton("SAVE");
        assertEquals("second", onEdt(() -> stored.getItemAt(1)));
        setupButton("CLEAR");
        setupButton("LOAD");
        waitFor(() -> pieceAt(1, 9, 6) != null);
        assertEquals(0, pieceAt(1, 9, 6).getRank());
    }
}
