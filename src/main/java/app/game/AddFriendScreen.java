/*
 * Builds a three-row form inside one ItemList: a phone field, a nickname field and a search
 * button. It acts when that list reports an action on its selected row. Rows 0 and 1 switch the
 * shared input box to a mode for that field. Row 2 shows the loading indicator and starts an
 * AddFriendTask, which reads both fields' text on its own thread and moves on to the result state.
 */
package app.game;

/**
 * Add friend screen. Lets the user enter a phone number or nickname
 * and start a search.
 */
public final class AddFriendScreen extends MenuScreen {

    private ItemList form;
    public LabeledField phoneField;
    public LabeledField nameField;
    private Button searchButton;

    public AddFriendScreen() {
        this.mode = 2;
        this.title2 = "添加好友";
        
        form = new ItemList();
        form.setBounds(this.innerLeft, this.innerTop, this.innerWidth, this.innerHeight);
        form.useBoxHighlight = false;
        form.topPad = 6;
        form.itemGap = 8;

        this.font = Util.defaultFont;

        // Four fifths of the form width: innerWidth 200 gives (200 << 2) / 5 = 160.
        int fieldWidth = (form.innerWidth << 2) / 5;
        
        phoneField = new LabeledField("手机号码:", this.font, fieldWidth);
        phoneField.setValueWidth(this.font.stringWidth("12332123432"));

        nameField = new LabeledField("昵称:", this.font, fieldWidth);
        // Reuses the phone field's value column so both values start at the same x, which requires
        // phoneField to be built first.
        nameField.setLabelWidth(phoneField.valueX);
        nameField.setValueWidth(this.font.stringWidth("12332123432"));

        searchButton = new Button("搜索", this.font);
        
        // The switch in onAction keys on these positions, so changing the order here changes which
        // row does what.
        form.addItem(phoneField);
        form.addItem(nameField);
        form.addItem(searchButton);
        form.centerItem(searchButton);
        form.setSelectedIndex(0);

        this.addItem(form);
    }

    

    public final void onAction(Object o, int action) {
        super.onAction(o, action);

        if (o == form) {
            switch (form.selectedIndex) {
            case 0:
                // Phone number field
                GameCenterCanvas.getInputBox().setMode((byte) 3);
                break;

            case 1:
                // Nickname field
                GameCenterCanvas.getInputBox().setMode((byte) 6);
                break;

            case 2:
                // Search button -> kick off async lookup
                GameCenterCanvas.showLoading();
                (new AddFriendTask(this)).start();
                break;
            }
            
        }
    }
    
    
    public final void update() {
        super.update();

        form.update();
    }

    public final void onBack() {
     GameCenterCanvas.instance.pendingState = 5;
    }
}
