/*
 * Drives chat and console lines through a fresh StandInServer in each test and compares the exact
 * printed lines, in order, with what censoring should produce. Each test gets its own temporary
 * plugins folder, so the plug-in starts from its bundled files, and the StandInServer constructor
 * resets the static censored count. type returns only the lines printed since the previous call.
 * So a test can run setup commands, drop their output, and then check one chat line on its own.
 * The constants hold the lines a censored chat from Bob yields when notice, log and warning are
 * on.
 */
package org.n3s.spigot.cCensor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Chat through the stand-in server: censoring, its outputs and follow-ups, mute, exemption and
 * the switches that govern them.
 */
class ChatTest
{
    private static final String CENSORED = "\u00A74[CENSORED]\u00A7r";
    private static final String NOTICE = "[to Bob] Please keep the chat clean.";
    private static final String LOGGED = "[cCensor] [Bob] : darn";
    /**
     * No loaded plug-in declares warn, so Server.dispatchCommand prints this line when the plug-in
     * issues its warn command.
     */
    private static final String WARNED = "Unknown command: warn Bob profanity";

    @TempDir
    File plugins;

    @Test
    void aListedWordInAnyCaseReplacesTheLineAndCleanChatPasses()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // Clean text is broadcast as typed, with no log line; Bob joins on first use.
        assertEquals( List.of( "<Bob> hello" ), server.type( "Bob: hello" ) );
        // Case does not matter: 'DaRn' matches the listed darn, the log keeps the typed case, and
        // the whole message is replaced.
        assertEquals( List.of( "[cCensor] [Bob] : DaRn", "<Bob> " + CENSORED ),
            server.type( "Bob: DaRn" ) );
    }


    @Test
    void theOffenderIsToldLoggedWarnedAndCounted()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // The replies to the two toggles are discarded; only the chat that follows is checked.
        server.type( "cCensor message", "cCensor warning" );
        // The warn line comes last. dispatchCommand throws when called off the main thread, where
        // the chat event runs, and handle ticks the scheduler only after printing the broadcast.
        assertEquals( List.of( NOTICE, LOGGED, "<Bob> " + CENSORED, WARNED ),
            server.type( "Bob: darn" ) );
        // Index 13 of the info output is the Censored count: 0 is the version, 1 the rule, 2 to 12
        // the settings. Here it is 1 after one censored line.
        assertEquals( "\u00A72Censored        = 1", server.type( "cCensor info" ).get( 13 ) );
    }


    @Test
    void everyListedWordBecomesStarsOfItsLengthAndCleanLinesAreNotCounted()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // This turns censored-only off (it starts on), so each listed word is starred instead of
        // the whole line being replaced.
        server.type( "cCensor censoredonly" );
        // get(1) skips the log line. Darn, CRAP, bloody and darn give 4, 4, 6 and 4 stars, while
        // 'it' and 'and' stay.
        assertEquals( "<Bob> **** it, **** and ****** ****",
            server.type( "Bob: Darn it, CRAP and bloody darn" ).get( 1 ) );
        assertEquals( List.of( "<Bob> clean words" ), server.type( "Bob: clean words" ) );
        // Still 1: the line with four listed words counts once, and the clean line is not counted.
        assertEquals( "\u00A72Censored        = 1", server.type( "cCensor info" ).get( 13 ) );

        // A word longer than the stars setting.
        String longWord = "supercalifragilisticexpialidocious";
        // The added word takes effect at once, without a reload.
        server.type( "cCensor add " + longWord );
        // 34 letters give 34 stars, so the stars setting does not cap the replacement.
        assertEquals( "<Bob> " + "*".repeat( longWord.length() ),
            server.type( "Bob: " + longWord ).get( 1 ) );
    }


    @Test
    void eachToggleFlipsAndMuteResponseWinsOverCensoredOnlyOverThePrefixOverStars()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // From the defaults each toggle turns its switch on, and the replies come in the order
        // typed.
        assertEquals( List.of( "Mute response on.", "Message on.", "Warning on.",
            "Censored prefix on.", "Colour on." ), server.type( "cCensor muteresponse",
            "cCensor message", "cCensor warning", "cCensor censored", "cCensor colour" ) );
        // With mute response on, the line is cancelled and not broadcast, yet the notice, log and
        // warning still come.
        assertEquals( List.of( NOTICE, LOGGED, WARNED ), server.type( "Bob: darn" ) );

        assertEquals( List.of( "Mute response off." ), server.type( "cCensor muteresponse" ) );
        assertEquals( List.of( NOTICE, LOGGED, "<Bob> " + CENSORED, WARNED ),
            server.type( "Bob: darn" ) );

        assertEquals( List.of( "Censored only off." ), server.type( "cCensor censoredonly" ) );
        // With censored-only off, the prefix goes before the starred text instead of replacing it.
        assertEquals( List.of( NOTICE, LOGGED, "<Bob> " + CENSORED + " ****", WARNED ),
            server.type( "Bob: darn" ) );

        assertEquals( List.of( "Colour off." ), server.type( "cCensor colour" ) );
        // Only the codes around the prefix are dropped; the stars stay.
        assertEquals( List.of( NOTICE, LOGGED, "<Bob> [CENSORED] ****", WARNED ),
            server.type( "Bob: darn" ) );

        assertEquals( List.of( "Censored prefix off.", "Message off.", "Warning off." ),
            server.type( "cCensor censored", "cCensor message", "cCensor warning" ) );
        // With prefix, notice and warning off, only the log and the starred line remain.
        assertEquals( List.of( LOGGED, "<Bob> ****" ), server.type( "Bob: darn" ) );
    }


    @Test
    void muteCancelsEveryChatUntilUnmuted()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // The same command mutes and then unmutes.
        assertEquals( List.of( "Chat muted." ), server.type( "cCensor mute" ) );
        // Even clean text is cancelled, and only the sender is told.
        assertEquals( List.of( "[to Bob] [cCensor] Chat is Muted." ), server.type( "Bob: hello" ) );
        assertEquals( List.of( "Chat unmuted." ), server.type( "cCensor mute" ) );
        assertEquals( List.of( "<Bob> hello" ), server.type( "Bob: hello" ) );
    }


    @Test
    void anOperatorIsNotCensoredButIsMuted()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // Player.hasPermission returns true only for an operator.
        server.type( "op Bob" );
        // The operator's listed word is broadcast unchanged, with no log line.
        assertEquals( List.of( "<Bob> darn" ), server.type( "Bob: darn" ) );
        server.type( "cCensor mute" );
        assertEquals( List.of( "[to Bob] [cCensor] Chat is Muted." ), server.type( "Bob: hello" ) );
    }


    @Test
    void offNeitherCensorsNorMutesAndOnDoesAgain()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        assertEquals( List.of( "Censoring is off.", "[cCensor] Censoring is off." ),
            server.type( "cCensor off" ) );
        assertEquals( List.of( "<Bob> darn" ), server.type( "Bob: darn" ) );
        server.type( "cCensor mute" );
        // Muting while censoring is off leaves chat untouched.
        assertEquals( List.of( "<Bob> darn" ), server.type( "Bob: darn" ) );

        assertEquals( List.of( "Censoring is on.", "[cCensor] Censoring is on." ),
            server.type( "cCensor on" ) );
        // The mute set while off applies once censoring is back on.
        assertEquals( List.of( "[to Bob] [cCensor] Chat is Muted." ), server.type( "Bob: darn" ) );
        server.type( "cCensor mute" );
        // After unmuting, darn is censored again as by default.
        assertEquals( List.of( LOGGED, "<Bob> " + CENSORED ), server.type( "Bob: darn" ) );
    }
}
