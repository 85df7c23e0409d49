/*
 * Drives the menu screens, which are built from LCDUI lists, forms and text boxes. Each show
 * method sets the displayed screen, the command array held in activeCommands and a screenState
 * number. commandAction finds the pressed command's index in activeCommands and then dispatches on
 * screenState. Registration and SMS sending are not done in that callback. showNameForm and
 * showSmsForm set volatile flags, and the loop in run polls those flags and does the work. The
 * loop ends when a command or showMainMenu clears the static loopRunning; the caller then reads
 * getExitCode. Options, level, name and score are kept through SaveStore.
 */
package SyroRia;

import com.siemens.mp.io.Connection;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

class MenuController extends InputCanvas implements CommandListener {

    /**
     * Set to 1 when showMainMenu finds received messages and to -1 by the exit item. Level
     * selection and accepting the status screen end the loop with it left at its initial 0.
     */
    int exitCode;

    private boolean started = false;
    /**
     * Set during command handling and read by the loop in run, which runs as a Runnable apart from
     * the command callbacks; volatile makes each change visible to the loop.
     */
    private volatile boolean needsCheck, needsSend;
    private String phoneNumber, messageText;
    private TextBox textInput;
    /**
     * The order matters: commandAction maps indices 0 to 6 to settings, score, info, about,
     * status, options and exit.
     */
    private static final String[] mainMenuItems = {
        TextResources.keyNoneText,
            TextResources.helpText,
            TextResources.infoText,
            TextResources.extraText,
            TextResources.extraTextFour,
            TextResources.keyTextOne,
            TextResources.keyTextTwo };
    /**
     * Used by the error form built in showError. In case 14, index 0 accepts the assigned nick,
     * index 1 asks for a new name, and index 2 returns to the score form.
     */
    private Command[] dialogCommands = { new Command(TextResources.getText(27), Command.STOP, 1),
                                         new Command(TextResources.getText(28), Command.BACK, 2),
                                         new Command(TextResources.getText(29), Command.BACK, 3)};
    /**
     * The selected index of this list is stored directly as SaveStore.level.
     */
    private static final String[] settingsItems = {
                                         TextResources.levelText,TextResources.menuText,TextResources.scoreText};
    /**
     * Index 0 is the sound check box and index 1 the vibration one; a checked box means the
     * matching SaveStore Off value is 0.
     */
    private static final String[] difficultyItems = { TextResources.startText, TextResources.bonusText};
    public boolean ready;
    private List mainList = new List(TextResources.getText(3), Choice.IMPLICIT, mainMenuItems, null);
    private List settingsList = new List(TextResources.hintText, Choice.IMPLICIT, settingsItems, null);
    private List optionsList = new List(TextResources.keyTextOne, Choice.MULTIPLE, difficultyItems, null);

    private Form exitForm, helpForm;

    // Loop flag
    private static volatile boolean loopRunning = false;

    // The MIDlet
    private MIDlet midlet;

    /**
     * Back is the only entry, so a Back press gives commandIndex 0, and any other command, such as
     * a list's select command, gives 1 (the array length).
     */
    private Command[] backCommands = {
            new Command(TextResources.subtitleText, Command.BACK, 0)};
    private Command[] okCommands = {
            new Command(TextResources.getText(100), Command.BACK, 2)};
    /**
     * Index 0 is the OK command and index 1 the STOP command. Cases 9 and 12 treat index 1 as
     * "no".
     */
    private Command[] yesnoCommands = {
            new Command(TextResources.extraTextFifteen, Command.OK, 1),
            new Command(TextResources.extraTextSixteen, Command.STOP, 2)};
    /**
     * The text boxes carry this instance rather than okCommands, so their cases test c ==
     * okCommand instead of commandIndex.
     */
    private Command okCommand;
    /**
     * Holds the commands of the screen currently shown. It is also reused as a scratch variable
     * while the constructor adds commands to each form.
     */
    private Command[] activeCommands;

    private Form infoForm, aboutForm, scoreForm, statusForm, confirmForm,
        sendForm, nameForm, sentForm;
    private TextBox phoneInput, messageInput;

    private SaveStore store;
    // Field with current screen state.
    private int screenState;

    public MenuController(MIDlet midlet, SaveStore store){
        super.lastKey=0;
        this.midlet = midlet;
        this.store = store;

        // Create commands.
        okCommand = new Command(TextResources.getText(100), Command.OK, 1);

        settingsList.setCommandListener(this);
        mainList.setCommandListener(this);
        optionsList.setCommandListener(this);

        activeCommands = backCommands;

        needsCheck = false;
        needsSend = false;
        // Add commands to the lists.

        boolean flags[] = new boolean[2];
        // A box starts checked when the matching Off value is 0.
        flags[0] = SaveStore.soundOff==0;
        flags[1] = SaveStore.vibrationOff==0;
        optionsList.setSelectedFlags(flags);
        // Only settingsList and optionsList get the Back command; mainList has none, so it reacts
        // only to its select command.
        for(int i = 0; i < activeCommands.length; i++) {
            settingsList.addCommand(activeCommands[i]);
            optionsList.addCommand(activeCommands[i]);
        }
        // Add text box.
        phoneInput = new TextBox(TextResources.getText(32), "", 31, TextField.PHONENUMBER);
        phoneInput.addCommand(okCommand);
        phoneInput.setCommandListener(this);
        messageInput = new TextBox(TextResources.extraTextTwo, "", 50, TextField.ANY);
        messageInput.addCommand(okCommand);
        messageInput.setCommandListener(this);
        // Create the exit form and the send form with its commands.
        exitForm = new Form(TextResources.creditText);
        exitForm.append(TextResources.extraTextFourteen);
        sendForm = new Form(TextResources.getText(37));
        sendForm.append(TextResources.getText(38));
        activeCommands = yesnoCommands;
        for(int i = 0; i < activeCommands.length; i++)
            this.sendForm.addCommand(activeCommands[i]);

        sendForm.setCommandListener(this);

        // Create the info form and add necessary items and commands.
        infoForm = new Form(TextResources.getText(19));
        infoForm.append(new StringItem("", TextResources.getText(20)));
        activeCommands = okCommands;
        for(int i = 0; i < activeCommands.length; i++)
            infoForm.addCommand(activeCommands[i]);
        infoForm.setCommandListener(this);

        // Create the name form; it has no commands.
        nameForm = new Form(TextResources.extraTextNine);

        nameForm.append(new StringItem("", TextResources.extraTextFourteen));

        nameForm.setCommandListener(this);

        statusForm = new Form(TextResources.extraTextFour);
        statusForm.append(new StringItem("", TextResources.extraTextFive));
        activeCommands = okCommands;
        for(int i = 0; i < activeCommands.length; i++)
            statusForm.addCommand(activeCommands[i]);
        statusForm.setCommandListener(this);

        // Create the confirm form and add necessary items and commands.
        confirmForm = new Form(TextResources.getText(35));

        confirmForm.append(TextResources.getText(36));
        activeCommands = yesnoCommands;
        for(int i = 0; i < activeCommands.length; i++)
            confirmForm.addCommand(activeCommands[i]);
        confirmForm.setCommandListener(this);

        // Create the about form and add necessary items and commands.
        aboutForm = new Form(TextResources.getText(48));
        aboutForm.append(new StringItem("", TextResources.getText(49)));
        activeCommands = okCommands;
        for(int i = 0; i < activeCommands.length; i++)
            aboutForm.addCommand(activeCommands[i]);
        aboutForm.setCommandListener(this);

        // resultCommands is declared further down but is already set here, because all field
        // initializers run before the constructor body.
        buildScoreForm();
        // While activeCommands is null, commandAction skips the search and commandIndex stays 0.
        activeCommands = null;
    }

    /**
     * A new box is created on every call, starting from value and limited to 12 characters.
     */
    private void showTextInput(String value) {
        textInput = new TextBox(TextResources.extraTextSix, value, 12, TextField.ANY);
        textInput.addCommand(okCommand);
        textInput.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(textInput);
        screenState = 15;
    }


    public void showMainMenu() {
        // When messages have been received, the menu is not shown; the loop ends with exitCode 1.
        if(SyroRia_2.receivedCount>0) {
            exitCode = 1;
            loopRunning=false;
        } else {
            Display.getDisplay(midlet).setCurrent(mainList);
            activeCommands = backCommands;
            this.screenState = 0;
        }
    }

    public void showInfo() {
        // Set current display to the info form.
        Display.getDisplay(midlet).setCurrent(infoForm);
        activeCommands = okCommands;
        this.screenState = 2;
    }

    public void showAbout() {
        // Set current display to the about form.
        Display.getDisplay(midlet).setCurrent(aboutForm);
        activeCommands = okCommands;
        this.screenState = 3;
    }

    /**
     * Rebuilds the form from the stored name and SaveStore.score. For a score of 120, nickFirst
     * gives a second line of "label: 120"; otherwise it gives "120 label".
     */
    public void buildScoreForm() {
        scoreForm = null;
        System.gc();
        String time;
        scoreForm = new Form(TextResources.getText(15));
        if(SyroRia_2.nickFirst)
            time = new StringBuffer().append("   ").append(store.getName()).append("\n    ").
                    append(TextResources.getText(16)).append(": ").append(SaveStore.score).toString();
        else
            time = new StringBuffer().append("   ").append(store.getName()).append("\n    ").
                    append(SaveStore.score).append(" ").append(TextResources.getText(16)).toString();

        while (scoreForm.size()!=0)
            scoreForm.delete(0);
        scoreForm.append(time);

        activeCommands = resultCommands;

        // With a score of 0 only the Back command (index 3) is added, and case 1 then returns to
        // the menu for any command.
        if(SaveStore.score!=0)
            for(int i = 0; i < activeCommands.length; i++)
                scoreForm.addCommand(activeCommands[i]);
        else
            scoreForm.addCommand(activeCommands[3]);
        scoreForm.setCommandListener(this);
    }

    public void showScore() {
        // Set current display to the score form.
        Display.getDisplay(midlet).setCurrent(scoreForm);
        activeCommands = resultCommands;
        this.screenState = 1;
    }

    /**
     * In case 1, index 0 opens the phone input for an SMS, 1 asks to confirm registration, 2
     * resets the score and stage, and 3 goes back.
     */
    private Command[] resultCommands = {
        new Command(TextResources.extraTextTwelve, Command.STOP, 1),
            new Command(TextResources.extraTextThirteen, Command.STOP, 1),
            new Command(TextResources.pauseText, Command.OK, 2),
            new Command(TextResources.subtitleText, Command.BACK, 0)};

    public void showSettings() {
        Display.getDisplay(midlet).setCurrent(settingsList);
        activeCommands = backCommands;
        this.screenState = 6;
    }

    public void showStatus() {
        // Set current display to the status form.
        Display.getDisplay(midlet).setCurrent(statusForm);
        activeCommands = okCommands;
        this.screenState = 4;
    }

     public void showOptions() {
        Display.getDisplay(midlet).setCurrent(optionsList);
        activeCommands = backCommands;
        this.screenState = 5;
    }

    public void showPhoneInput() {
        // Set the display to the phone number input box.
        Display.getDisplay(midlet).setCurrent(phoneInput);
        activeCommands = backCommands;
        this.screenState = 7;
    }

    public void showMessageInput() {
        // Set the display to the message input box.
        Display.getDisplay(midlet).setCurrent(messageInput);
        activeCommands = backCommands;
        this.screenState = 8;
    }

    private void showConfirm() {
        // Set the display to the confirm form.
        Display.getDisplay(midlet).setCurrent(confirmForm);
        activeCommands = yesnoCommands;
        this.screenState = 9;
    }

    /**
     * Setting needsCheck makes the loop in run register the stored name on its next pass.
     */
    private void showNameForm() {
        // Show the wait form and let the main loop check the name.
        Display.getDisplay(midlet).setCurrent(nameForm);
        activeCommands = yesnoCommands;
        this.screenState = 11;
        needsCheck = true;
    }

    private void showSendPrompt() {
        // Set the display to the send form.
        Display.getDisplay(midlet).setCurrent(sendForm);
        activeCommands = yesnoCommands;
        this.screenState = 12;
     }

    /**
     * Reuses the waiting form; needsSend makes the loop send the SMS on its next pass.
     */
    private void showSmsForm() {
        // Show the wait form and let the main loop send the SMS.
        Display.getDisplay(midlet).setCurrent(nameForm);
        activeCommands = yesnoCommands;
        this.screenState = 13;
        needsSend = true;
    }

    /**
     * Shown when registration returns -2. The form is rebuilt each time so it shows the current
     * HighScoreScreen.assignedNick.
     */
    private void showError() {

        String time;
        helpForm =
                new Form(TextResources.getText(44));

        time = new StringBuffer().append(TextResources.getText(45)).
                append(HighScoreScreen.assignedNick).append(" ").append(TextResources.getText(46)).toString();
        helpForm.append(time);

        activeCommands = dialogCommands;
        for(int i = 0; i < activeCommands.length; i++)
            helpForm.addCommand(activeCommands[i]);
        helpForm.setCommandListener(this);

        Display.getDisplay(midlet).setCurrent(helpForm);
        this.screenState = 14;
    }

    /**
     * Shows the first screen, then loops until a command clears loopRunning. Registration and SMS
     * sending happen here, not in commandAction. loopRunning is static, so a second call returns
     * at once; it is set before the first screen, which may clear it for received messages.
     */
    public void run()  {

        // Make sure that only one main loop is running at a time.
        if(loopRunning) return;
        loopRunning = true;

        // Set the initial display stats.

        if(SaveStore.newsState!=2)
            showMainMenu();
        else showStatus();

        // Polls the two flags in a loop with no sleep between passes until loopRunning is cleared.
        while(loopRunning) {

            if (needsCheck) {
                // Each flag is cleared before the work starts, so a request made during the work
                // is handled on a later pass.
                needsCheck = false;
                // A result of 0 submits the score. If showProfileInfo then returns 0, sentForm is
                // shown (state 10); otherwise the SMS prompt is shown. A result of -2 shows the
                // name error, and any other result offers the SMS prompt.
                int result = HighScoreScreen.registerNick(store.getName(),store);
                if (result==0) {
                    String connectString = HighScoreScreen.sendScoreRequest(SaveStore.score, store.getName());
                    sentForm = new Form(TextResources.extraTextTen);
                    if (HighScoreScreen.showProfileInfo(connectString, sentForm)==0) {
                        sentForm.addCommand(okCommand);
                        sentForm.setCommandListener(this);
                        this.screenState = 10;
                        Display.getDisplay(midlet).setCurrent(sentForm);
                        activeCommands = okCommands;

                        // The score form is rebuilt now but shown only after the user confirms
                        // sentForm, through case 10.
                        buildScoreForm();
                    } else
                        showSendPrompt();
                } else if (result == -2) {
                    showError();
                } else {
                    // Prompt user for SMS
                    showSendPrompt();
                }
            }
            if (needsSend) {
                needsSend = false;
                try {
                    Thread.sleep(200);
                    // The message body is keyTextThree, a newline, the score, a space, timeText, a
                    // newline and the user's text.
                    String data = new StringBuffer().append(TextResources.keyTextThree).append("\n").append(SaveStore.score).append(" ").append(
                            TextResources.timeText).append("\n").append(messageText).toString();

                    // Any exception while opening the connection or sending lands in the catch
                    // below.
                    com.siemens.mp.io.Connection con = new com.siemens.mp.io.Connection(
                            new StringBuffer().append("SMS:").append(phoneNumber).append(":").append("000000000").toString());
                    con.send(data.getBytes());

                    showScore();
                } catch (Exception e) {
                    showScore();

                    Alert  alert1 = new Alert(TextResources.lowText, TextResources.easyText, null , AlertType.ERROR);
                    alert1.setTimeout(Alert.FOREVER);
                    // The alert stays until dismissed, then the score form is shown. It is queued
                    // behind the score form, as the emulator would let that replace a direct alert.
                    Display.getDisplay(midlet).setCurrent(alert1);
                }
            }
        }

        // Once the loop ends, the listeners are detached and the forms and lists are dropped so
        // they can be collected.
        settingsList.setCommandListener(null);
        mainList.setCommandListener(null);
        optionsList.setCommandListener(null);

        infoForm = null;
        aboutForm = null;
        scoreForm = null;
        confirmForm = null;
        sentForm = null;
        nameForm = null;
        sendForm = null;
        settingsList = null;
        mainList = null;
        optionsList = null;
        System.gc();
    }

    // >>>>>>>>>> javax.microedition.lcdui.CommandListener <<<<<<<<<<

    public void commandAction(Command c, Displayable display) {


        // If c is not in activeCommands, commandIndex ends equal to its length. For example, a
        // list select command on a backCommands screen gives 1.
        int commandIndex = 0;

        if (activeCommands!=null)
           for(commandIndex = 0;commandIndex < activeCommands.length; commandIndex++)
              if(activeCommands[commandIndex] == c)
                 break;

        // States 11 and 13, the waiting forms, have no case here, so any command on them is
        // ignored.
        switch (this.screenState) {

            // Main menu.
            case 0:
                switch (mainList.getSelectedIndex()) {
                    case 0:
                        showSettings();
                        break;
                    case 1:
                        showScore();
                        break;
                    case 2:
                        showInfo();
                        break;
                    case 3:
                        showAbout();
                        break;
                    case 4:
                        showStatus();
                        break;
                    case 5:
                        showOptions();
                        break;
                    case 6:
                        // The exit item shows exitForm, ends the loop and sets exitCode to -1.
                        Display.getDisplay(midlet).setCurrent(exitForm);
                        loopRunning = false;
                        exitCode = -1;
                        break;
                }
                break;

            // Info.
            case 2:
            // About.
            case 3:
                showMainMenu();
                break;
            case 1:
                // A zero score sends every command back to the menu, matching the single Back
                // command added in buildScoreForm.
                if (commandIndex==3 || SaveStore.score==0) {
                    showMainMenu();
                } else if (commandIndex==0)
                    showPhoneInput();
                else if (commandIndex==1)
                    showConfirm();
                else if (commandIndex==2) {
                    // Resets the score and stage, saves them, then rebuilds and shows the score
                    // form, which replaces the main menu set just before.
                    SaveStore.score = 0;
                    SaveStore.stage = 0;
                    store.save();
                    showMainMenu();
                    buildScoreForm();
                    showScore();
                } else showScore();
                break;
            // When newsState is 2, the status screen is the first one run() shows. Accepting it
            // stores newsState 3 and ends the loop, then falls through into the options and settings
            // handling below.
            case 4:
                if (SaveStore.newsState==2) {
                   SaveStore.newsState=3;
                   store.save();
                   loopRunning=false;
                   Display.getDisplay(midlet).setCurrent(exitForm);
                   // Continues with the handling of the options list.
                } else {
                   showMainMenu();
                   break;
                }
            // After the fall-through from case 4, the status form's OK command has index 0 in
            // okCommands. The branch below therefore saves the option flags again and calls
            // showMainMenu.
            case 5:
                // Only Back (index 0) saves. An unchecked box sets the matching Off value to 1,
                // and a checked box sets it to 0.
                if (commandIndex==0) {
                    boolean []flags = new boolean[2];
                    optionsList.getSelectedFlags(flags);
                    if (flags[1]==false)
                        SaveStore.vibrationOff=1;
                    else SaveStore.vibrationOff=0;
                    if (flags[0]==false)
                        SaveStore.soundOff=1;
                    else SaveStore.soundOff=0;
                    store.save();
                    showMainMenu();
                    break;
                }
                // Continues with the handling of the settings list.
            case 6:  // Level
              // Back returns to the menu. Selecting an item gives commandIndex 1, because the
              // select command is not in backCommands; the item's index is stored in
              // SaveStore.level and the loop ends.
              if (commandIndex==0)
                showMainMenu();
              else
              {
                 SaveStore.level = settingsList.getSelectedIndex();
                 loopRunning = false;
                 Display.getDisplay(midlet).setCurrent(exitForm);
              }
              break;
            // STOP (index 1) returns to the score form; OK starts registration through the waiting
            // form.
            case 9:
                if (commandIndex==1) {
                    showScore();
                } else
                    showNameForm();
                break;
            case 12:
                if (commandIndex==1)
                    showScore();
                else {
                    showNameForm();
                }
                break;
            case 14:
                if (commandIndex==0)
                {
                     // Accepting stores the assigned nick as the name and retries registration
                     // with it.
                     store.setName(HighScoreScreen.assignedNick);
                     showNameForm();
                }
                else
                if (commandIndex==1)
                        showTextInput("");
                else
                if (commandIndex==2) {
                        showScore();
                        super.lastKey=0;
                }
                break;
            case 15:
                // The name is cut to 15 characters and trimmed; "  Bob " becomes "Bob". It is
                // saved, and the stage reset to 0, only when it differs from the trimmed stored
                // name. Registration is retried in either case.
                if(c == okCommand) {
                    String name = textInput.getString();
                    if (name.length()>15)
                        name =name.substring(0,15);
                    name = name.trim();
                    if (store.getName().trim().compareTo(name)!=0) {
                        store.setName(name);
                        SaveStore.stage=0;
                        store.save();
                    }
                    showNameForm();
                }
                break;
            case 10:
                  // sentForm is dropped once confirmed; the loop builds a new one on the next
                  // successful registration.
                  sentForm = null;
                  showScore();
                  break;
            case 7:
                if(c == okCommand) {
                    // Read the phone number.
                    phoneNumber = this.phoneInput.getString();
                    // An empty number returns to the score form without asking for a message.
                    if (phoneNumber.compareTo("")==0) {
                        showScore();
                    } else
                        showMessageInput();
                }
                break;
            case 8:
                // Read the message text.
                if(c == okCommand) {
                    // The text is stored for the loop in run, which builds and sends the SMS after
                    // showSmsForm sets needsSend.
                    messageText = this.messageInput.getString();
                    showSmsForm();
                }
                break;
                }
    }

    /**
     * Release the main menu list.
     */
    public void releaseResources() {
        // Only mainList is dropped here; run drops the other screens itself when its loop ends.
        mainList = null;
        System.gc();
    }

    /**
     * Nothing is drawn on this canvas.
     */
    public void paint(Graphics g) {
    }


 /**
  * Get the exit code of the menu.
  */
    public int getExitCode(){
       return exitCode;
   }
}
