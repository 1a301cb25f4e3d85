/*
 * Builds the in-game settings screens for ChatLogic. A list screen shows each trigger in
 * ConfigStore.CONFIG that passes a search box, with on/off, edit and delete controls per row. A
 * nested editor screen edits one trigger's match text, delay range, randomize flag and response
 * lines. Both screens change the shared ConfigStore.CONFIG object in place and call
 * ConfigStore.save() after each change. The editor keeps only its trigger's list index, looks the
 * trigger up again in every callback, and calls back into the list screen so that screen rebuilds
 * its rows.
 */
package com.github.cyrenix.chatlogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.MinecraftClient;
import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.DrawContext;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.narration.NarrationMessageBuilder;
import net.minecraft.client.gui.widget.ButtonWidget;
import net.minecraft.client.gui.widget.ClickableWidget;
import net.minecraft.client.gui.widget.CyclingButtonWidget;
import net.minecraft.client.gui.widget.SliderWidget;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.screen.ScreenTexts;
import net.minecraft.text.Text;
import net.minecraft.util.Util;

public final class ChatLogicConfigScreen extends Screen {
    /**
     * Screen that close() returns to.
     */
    private final Screen parent;

    private CyclingButtonWidget<Boolean> globalEnabledBtn;
    private ButtonWidget openCfgBtn;
    private ButtonWidget addTriggerBtn;
    private ButtonWidget doneBtn;
    private TextFieldWidget searchField;
    /**
     * Kept in a field so the search text survives a re-run of init, which copies it back into the
     * new search field.
     */
    private String searchQuery = "";

    /**
     * Holds one entry per trigger that passes the current filter, in config order, so a row's
     * position here can differ from its trigger's index.
     */
    private final List<TriggerRow> triggerRows = new ArrayList<>();
    /**
     * Pixel offset subtracted from each row's y; clampTriggersScroll keeps it between 0 and the
     * largest useful scroll.
     */
    private int triggersScrollPx = 0;

    private static final int TOP_BAR_Y = 18;
    private static final int BTN_H = 20;
    private static final int ROW_H = 24;
    /**
     * The list starts at 18 + 20 + 10 = 48, just below the top bar.
     */
    private static final int LIST_TOP_PAD = 10;

    /**
     * ModMenuEntry uses this as the screen factory and passes in the screen to return to.
     */
    public static Screen create(Screen parent) {
        return new ChatLogicConfigScreen(parent);
    }

    private ChatLogicConfigScreen(Screen parent) {
        super(Text.literal("ChatLogic"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ChatLogicConfig cfg = ConfigStore.CONFIG;
        // Makes sure the list exists, so later size() and add() calls work on a config loaded
        // without triggers.
        if (cfg.triggers == null) cfg.triggers = new ArrayList<>();

        globalEnabledBtn = CyclingButtonWidget.onOffBuilder(cfg.enabled)
                .build(10, TOP_BAR_Y, 120, BTN_H, Text.literal("Enabled"), (btn, v) -> {
                    cfg.enabled = v;
                    ConfigStore.save();
                });
        addDrawableChild(globalEnabledBtn);

        openCfgBtn = ButtonWidget.builder(Text.literal("Open config"), b -> openConfigFile())
                .dimensions(140, TOP_BAR_Y, 160, BTN_H)
                .build();
        addDrawableChild(openCfgBtn);

        addTriggerBtn = ButtonWidget.builder(Text.literal("Add trigger"), b -> {
                    TriggerConfig t = new TriggerConfig();
                    t.enabled = true;
                    t.match = "";

                    if (t.responses == null) t.responses = new ArrayList<>();
                    t.responses.clear();
                    t.responses.add("");

                    t.delayMin = 100;
                    t.delayMax = 1000;

                    // The size before the add is the index the new trigger lands at; with 3
                    // triggers it gets index 3.
                    int newIndex = cfg.triggers.size();
                    cfg.triggers.add(t);
                    ConfigStore.save();

                    // The editor opens on a blank trigger, and the editor's close removes it again
                    // if the match and every response are still blank.
                    MinecraftClient.getInstance().setScreen(new TriggerEditScreen(this, newIndex));
                })
                .dimensions(310, TOP_BAR_Y, 110, BTN_H)
                .build();
        addDrawableChild(addTriggerBtn);

        // The field is 140 wide unless the screen is narrower than 160, and never under 40, with
        // its right edge 10px from the screen edge; at width 400 it sits at x 250.
        int searchWidth = Math.min(140, Math.max(40, this.width - 20));
        this.searchField = new TextFieldWidget(this.textRenderer, this.width - searchWidth - 10, TOP_BAR_Y, searchWidth, BTN_H, Text.literal("Search triggers"));
        this.searchField.setMaxLength(256);
        this.searchField.setText(this.searchQuery);
        this.searchField.setPlaceholder(Text.literal("Search triggers"));
        // Each change resets the scroll to the top and rebuilds the rows, so the filtered list
        // starts at its first match.
        this.searchField.setChangedListener(v -> {
            this.searchQuery = v;
            this.triggersScrollPx = 0;
            rebuildTriggerRows();
        });
        addDrawableChild(this.searchField);

        doneBtn = ButtonWidget.builder(ScreenTexts.DONE, b -> close())
                .dimensions(this.width / 2 - 50, this.height - 26, 100, BTN_H)
                .build();
        addDrawableChild(doneBtn);

        // Rebuilds rows, then clamps and positions them so a kept scroll offset fits the current
        // screen height.
        rebuildTriggerRows();
        clampTriggersScroll();
        updateTriggerRowPositions();
    }

    private void rebuildTriggerRows() {
        // Takes the old row widgets off the screen first; otherwise each rebuild would leave
        // earlier buttons bound to old indexes among the screen's children.
        for (TriggerRow row : triggerRows) {
            if (row == null) continue;
            remove(row.title);
            remove(row.enabledBtn);
            remove(row.editBtn);
            remove(row.deleteBtn);
        }

        triggerRows.clear();

        ChatLogicConfig cfg = ConfigStore.CONFIG;
        if (cfg.triggers == null) cfg.triggers = new ArrayList<>();

        // Case-insensitive substring test on the trimmed query; an empty query lets every trigger
        // through, and Locale.ROOT keeps lowercasing the same in every locale.
        String q = this.searchQuery.trim().toLowerCase(Locale.ROOT);

        for (int i = 0; i < cfg.triggers.size(); i++) {
            TriggerConfig t = cfg.triggers.get(i);
            // A null trigger or null match counts as an empty string, so such rows appear only
            // while the query is empty.
            String match = t == null || t.match == null ? "" : t.match;
            if (!q.isEmpty() && !match.toLowerCase(Locale.ROOT).contains(q)) continue;

            // The row keeps i, the index into cfg.triggers, so edit and delete reach the right
            // trigger even when earlier triggers are filtered out.
            TriggerRow row = new TriggerRow(i);
            triggerRows.add(row);
            addDrawableChild(row.title);
            addDrawableChild(row.enabledBtn);
            addDrawableChild(row.editBtn);
            addDrawableChild(row.deleteBtn);
        }

        // The row count may have shrunk, so the offset is clamped before the rows are placed.
        clampTriggersScroll();
        updateTriggerRowPositions();
    }

    private void clampTriggersScroll() {
        // Example: height 240 gives listTop 48, listBottom 206 and viewH 158; 10 rows give
        // contentH 240 and maxScroll 82, and fewer rows than fit give maxScroll 0.
        int listTop = TOP_BAR_Y + BTN_H + LIST_TOP_PAD;
        int listBottom = this.height - 34;
        int viewH = Math.max(0, listBottom - listTop);
        int contentH = triggerRows.size() * ROW_H;
        int maxScroll = Math.max(0, contentH - viewH);
        if (triggersScrollPx < 0) triggersScrollPx = 0;
        if (triggersScrollPx > maxScroll) triggersScrollPx = maxScroll;
    }

    private void updateTriggerRowPositions() {
        int listTop = TOP_BAR_Y + BTN_H + LIST_TOP_PAD;
        int listBottom = this.height - 34;
        int viewH = Math.max(0, listBottom - listTop);

        int left = 10;
        int right = this.width - 10;

        for (int i = 0; i < triggerRows.size(); i++) {
            TriggerRow row = triggerRows.get(i);
            // Rows stack every 24px from listTop and move up by the scroll offset.
            int y = listTop + i * ROW_H - triggersScrollPx;

            // A row counts as visible if any part of it overlaps the list band; with scroll 10,
            // row 0 sits at y 38 and reaches 62, so it is shown.
            boolean visible = (y + ROW_H > listTop) && (y < listTop + viewH);
            row.visible = visible;
            row.y = y;

            // Buttons are placed right to left: Delete (60 wide) at right-60, Edit at right-124
            // and Enabled (68 wide) at right-196, with a 4px gap between each.
            int btnY = y + 2;
            row.deleteBtn.setX(right - 60);
            row.deleteBtn.setY(btnY);
            row.editBtn.setX(right - 60 - 64);
            row.editBtn.setY(btnY);
            row.enabledBtn.setX(right - 60 - 64 - 72);
            row.enabledBtn.setY(btnY);

            int titleLeft = left + 4;
            // The title fills the space up to 8px left of the Enabled button and is at least 10px
            // wide.
            int titleRight = row.enabledBtn.getX() - 8;
            int titleW = Math.max(10, titleRight - titleLeft);
            row.title.setX(titleLeft);
            row.title.setY(y + 4);
            row.title.setWidth(titleW);
            row.title.setHeight(16);

            // The title is re-read from config on each layout pass, so a match edited in the
            // editor shows up without recreating the row.
            TriggerConfig t = safeTrigger(row.index);
            String title = "";
            if (t != null) {
                title = safe(t.match).trim();
            }
            row.title.setMessage(Text.literal(title));
            row.title.visible = visible;
            row.enabledBtn.visible = visible;
            row.editBtn.visible = visible;
            row.deleteBtn.visible = visible;

            // The title never takes input; buttons outside the list band are hidden and made
            // inactive, so they can't be clicked where they overlap the top bar or the Done
            // button.
            row.title.active = false;
            row.enabledBtn.active = visible;
            row.editBtn.active = visible;
            row.deleteBtn.active = visible;
        }
    }

    /**
     * Asks the operating system to open the config file; any exception is swallowed and the screen
     * stays as it is.
     */
    private void openConfigFile() {
        try {
            Util.getOperatingSystem().open(ConfigStore.getFilePath().toFile());
        } catch (Exception ignored) {
        }
    }

    private void editTrigger(int index) {
        MinecraftClient.getInstance().setScreen(new TriggerEditScreen(this, index));
    }

    /**
     * The editor calls this after match edits and on close, so the filter and titles reflect the
     * change.
     */
    void onTriggerEdited() {
        rebuildTriggerRows();
    }

    private void deleteTrigger(int index) {
        ChatLogicConfig cfg = ConfigStore.CONFIG;
        if (cfg.triggers == null) return;

        // An out-of-range index is ignored; otherwise the trigger is removed, the change saved,
        // and the rows rebuilt, because later triggers' indexes shift down by one.
        if (index >= 0 && index < cfg.triggers.size()) {
            cfg.triggers.remove(index);
            ConfigStore.save();
            rebuildTriggerRows();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int listTop = TOP_BAR_Y + BTN_H + LIST_TOP_PAD;
        int listBottom = this.height - 34;

        // Scrolls only while the pointer is over the list band and leaves other positions to the
        // default handler; each wheel unit moves 18px, and scrolling up lowers the offset.
        if (mouseY >= listTop && mouseY <= listBottom) {
            triggersScrollPx -= (int) (verticalAmount * 18);
            clampTriggersScroll();
            updateTriggerRowPositions();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void close() {
        ConfigStore.save();
        MinecraftClient.getInstance().setScreen(parent);
    }

    @Override
    public void renderBackground(DrawContext context, int mouseX, int mouseY, float delta) {
        super.renderBackground(context, mouseX, mouseY, delta);
        int listTop = TOP_BAR_Y + BTN_H + LIST_TOP_PAD;
        int listBottom = this.height - 34;
        // Draws a translucent dark panel behind the list, from 2px above listTop down to
        // listBottom, with 8px side margins.
        context.fill(8, listTop - 2, this.width - 8, listBottom, 0x55000000);
    }

    @Override
    public void render(DrawContext context, int mouseX, int mouseY, float delta) {
        // Lays the rows out again every frame before drawing, so positions and titles match the
        // current config and scroll.
        updateTriggerRowPositions();
        super.render(context, mouseX, mouseY, delta);
        context.drawCenteredTextWithShadow(this.textRenderer, this.title, this.width / 2, 6, 0xFFFFFFFF);
    }

    /**
     * Returns null when the list is missing or the index is out of range, so a row callback for a
     * removed trigger changes nothing.
     */
    private TriggerConfig safeTrigger(int index) {
        ChatLogicConfig cfg = ConfigStore.CONFIG;
        if (cfg.triggers == null) return null;
        if (index < 0 || index >= cfg.triggers.size()) return null;
        return cfg.triggers.get(index);
    }

    private final class TriggerRow {
        final int index;
        final TriggerTitleWidget title;
        final CyclingButtonWidget<Boolean> enabledBtn;
        final ButtonWidget editBtn;
        final ButtonWidget deleteBtn;
        boolean visible = true;
        int y = 0;

        TriggerRow(int index) {
            this.index = index;

            TriggerConfig t = safeTrigger(index);
            // A missing trigger starts with its toggle off.
            boolean initial = t != null && t.enabled;

            this.title = new TriggerTitleWidget(textRenderer, 0, 0, 120, 16, Text.literal(""));

            this.enabledBtn = CyclingButtonWidget.onOffBuilder(initial)
                    .build(0, 0, 68, BTN_H, Text.literal("Enabled"), (btn, v) -> {
                        // The trigger is looked up again when clicked instead of being captured,
                        // because the list may have changed since the row was built.
                        TriggerConfig tt = safeTrigger(index);
                        if (tt != null) tt.enabled = v;
                        ConfigStore.save();
                    });

            this.editBtn = ButtonWidget.builder(Text.literal("Edit"), b -> editTrigger(this.index))
                    .dimensions(0, 0, 60, BTN_H)
                    .build();

            this.deleteBtn = ButtonWidget.builder(Text.literal("Delete"), b -> deleteTrigger(this.index))
                    .dimensions(0, 0, 60, BTN_H)
                    .build();
        }
    }

    /**
     * Label widget that draws its message in light grey with a shadow, 4px below its top; its
     * narration is empty.
     */
    private static final class TriggerTitleWidget extends ClickableWidget {
        private final TextRenderer tr;

        TriggerTitleWidget(TextRenderer tr, int x, int y, int width, int height, Text message) {
            super(x, y, width, height, message);
            this.tr = tr;
            this.setAlpha(1.0f);
        }

        @Override
        protected void renderWidget(DrawContext context, int mouseX, int mouseY, float delta) {
            Text msg = this.getMessage();
            if (msg == null) return;
            context.drawTextWithShadow(tr, msg, this.getX(), this.getY() + 4, 0xFFE0E0E0);
        }

        @Override
        protected void appendClickableNarrations(NarrationMessageBuilder builder) {
        }
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Editor for the trigger at one index; every control writes straight into that trigger in
     * ConfigStore.CONFIG.
     */
    static final class TriggerEditScreen extends Screen {
        private final ChatLogicConfigScreen parent;
        private final int index;

        private CyclingButtonWidget<Boolean> enabledBtn;
        private TextFieldWidget matchField;
        private DelaySlider minSlider;
        private DelaySlider maxSlider;

        private ButtonWidget addRespBtn;
        private ButtonWidget doneBtn;

        private final List<ResponseRow> responseRows = new ArrayList<>();
        private int respScrollPx = 0;
        /**
         * Index of the response row to focus on the next tick; -1 means nothing is pending.
         */
        private int pendingFocusRespIndex = -1;

        private static final int TOP_Y = 18;
        private static final int RESP_ROW_H = 24;

        TriggerEditScreen(ChatLogicConfigScreen parent, int index) {
            super(Text.literal("Edit trigger"));
            this.parent = parent;
            this.index = index;
        }

        /**
         * Gives null once the index no longer points into the trigger list, for example after a
         * deletion.
         */
        private TriggerConfig trigger() {
            ChatLogicConfig cfg = ConfigStore.CONFIG;
            if (cfg.triggers == null) return null;
            if (index < 0 || index >= cfg.triggers.size()) return null;
            return cfg.triggers.get(index);
        }

        @Override
        protected void init() {
            TriggerConfig t = trigger();
            // With no trigger to edit, the screen goes straight back to the list.
            if (t == null) {
                close();
                return;
            }

            int x = 10;
            int y = TOP_Y;

            enabledBtn = CyclingButtonWidget.onOffBuilder(t.enabled)
                    .build(x, y, 120, BTN_H, Text.literal("Enabled"), (btn, v) -> {
                        TriggerConfig tt = trigger();
                        if (tt != null) tt.enabled = v;
                        ConfigStore.save();
                    });
            addDrawableChild(enabledBtn);

            matchField = new TextFieldWidget(textRenderer, x, y + 28, width - 20, BTN_H, Text.literal(""));
            matchField.setMaxLength(256);
            matchField.setText(t.match == null ? "" : t.match);
            // Each keystroke saves the match and makes the list screen rebuild, since the match
            // drives both its filter and its titles.
            matchField.setChangedListener(v -> {
                TriggerConfig tt = trigger();
                if (tt != null) tt.match = v;
                ConfigStore.save();
                parent.onTriggerEdited();
            });
            addDrawableChild(matchField);
            setFocused(matchField);
            matchField.setFocused(true);

            // Sliders sit at y 76 and 100 and end at 120, above the "Responses" label at 132 and
            // the response list at 144.
            int sliderY = y + 28 + 30;
            minSlider = new DelaySlider(x, sliderY, width - 20, BTN_H, "Delay min", t.delayMin, v -> {
                TriggerConfig tt = trigger();
                if (tt == null) return;
                tt.delayMin = v;
                // Keeps delayMin no larger than delayMax by raising the max; dragging min to 1500
                // with max 1000 sets max to 1500 and moves its slider through sync.
                if (tt.delayMax < tt.delayMin) tt.delayMax = tt.delayMin;
                maxSlider.sync(tt.delayMax);
                ConfigStore.save();
            });
            addDrawableChild(minSlider);

            maxSlider = new DelaySlider(x, sliderY + 24, width - 20, BTN_H, "Delay max", t.delayMax, v -> {
                TriggerConfig tt = trigger();
                if (tt == null) return;
                tt.delayMax = v;
                // Same rule in the other direction: a max below the min pulls the min down to it.
                if (tt.delayMax < tt.delayMin) tt.delayMin = tt.delayMax;
                minSlider.sync(tt.delayMin);
                ConfigStore.save();
            });
            addDrawableChild(maxSlider);

            CyclingButtonWidget<Boolean> randomizeResponsesBtn = CyclingButtonWidget.onOffBuilder(t.randomize)
                    .build(140, height - 26, 180, BTN_H, Text.literal("Random responses"), (btn, v) -> {
                        TriggerConfig tt = trigger();
                        if (tt != null) tt.randomize = v;
                        ConfigStore.save();
                    });
            addDrawableChild(randomizeResponsesBtn);

            // Appends a blank response, saves, rebuilds the rows and queues the new row to be
            // focused on the next tick.
            addRespBtn = ButtonWidget.builder(Text.literal("Add response"), b -> {
                        TriggerConfig tt = trigger();
                        if (tt == null) return;
                        if (tt.responses == null) tt.responses = new ArrayList<>();
                        int newIndex = tt.responses.size();
                        tt.responses.add("");
                        ConfigStore.save();
                        rebuildResponses();
                        this.pendingFocusRespIndex = newIndex;
                    })
                    .dimensions(10, height - 26, 120, BTN_H)
                    .build();
            addDrawableChild(addRespBtn);

            doneBtn = ButtonWidget.builder(Text.literal("Done"), b -> close())
                    .dimensions(width - 110, height - 26, 100, BTN_H)
                    .build();
            addDrawableChild(doneBtn);

            rebuildResponses();
            clampRespScroll();
            updateResponseRowPositions();
        }

        @Override
        public void tick() {
            super.tick();
            // The pending index is cleared before focusing, so each request runs once.
            if (this.pendingFocusRespIndex == -1) return;
            int idx = this.pendingFocusRespIndex;
            this.pendingFocusRespIndex = -1;
            focusResponse(idx);
        }

        private void focusResponse(int respIndex) {
            if (respIndex < 0 || respIndex >= responseRows.size()) return;

            int listTop = 144;
            int listBottom = height - 34;
            int viewH = Math.max(0, listBottom - listTop);

            int targetY = respIndex * RESP_ROW_H;
            // Scrolls so the target row ends up as the last whole row in view. For example, with
            // viewH 100 and row 10: targetY 240, offset 240 - 76 = 164, then clamped.
            this.respScrollPx = Math.max(0, targetY - Math.max(0, viewH - RESP_ROW_H));

            clampRespScroll();
            updateResponseRowPositions();

            // Forces the row visible and editable even where layout marked it outside the view,
            // e.g. when viewH is 0 on a very short screen.
            ResponseRow row = responseRows.get(respIndex);
            row.field.setEditable(true);
            row.field.setVisible(true);
            setFocused(row.field);
            row.field.setFocused(true);
            row.field.setCursorToEnd(true);
        }

        /**
         * Removes the old row widgets, then builds one row per response of the current trigger.
         */
        private void rebuildResponses() {
            for (ResponseRow row : responseRows) {
                remove(row.field);
                remove(row.deleteBtn);
            }
            responseRows.clear();

            TriggerConfig t = trigger();
            if (t == null) return;
            if (t.responses == null) t.responses = new ArrayList<>();
            // An empty list gets one blank entry, so the editor shows at least one field.
            if (t.responses.isEmpty()) t.responses.add("");

            for (int i = 0; i < t.responses.size(); i++) {
                ResponseRow row = new ResponseRow(i);
                responseRows.add(row);
                addDrawableChild(row.field);
                addDrawableChild(row.deleteBtn);
            }

            clampRespScroll();
            updateResponseRowPositions();
        }

        private void clampRespScroll() {
            int listTop = 144;
            int listBottom = height - 34;
            int viewH = Math.max(0, listBottom - listTop);
            // Example: height 240 gives listBottom 206 and viewH 62; 5 responses give contentH 120
            // and maxScroll 58.
            int contentH = responseRows.size() * RESP_ROW_H;
            int maxScroll = Math.max(0, contentH - viewH);
            if (respScrollPx < 0) respScrollPx = 0;
            if (respScrollPx > maxScroll) respScrollPx = maxScroll;
        }

        private void updateResponseRowPositions() {
            int listTop = 144;
            int listBottom = height - 34;
            int viewH = Math.max(0, listBottom - listTop);

            int left = 10;
            int right = width - 10;

            for (int i = 0; i < responseRows.size(); i++) {
                ResponseRow row = responseRows.get(i);
                int y = listTop + i * RESP_ROW_H - respScrollPx;

                boolean visible = (y + RESP_ROW_H > listTop) && (y < listTop + viewH);
                row.visible = visible;

                row.field.setX(left);
                row.field.setY(y + 2);
                // The field width leaves 28px for the 20px delete button and a gap, with a floor
                // of 40.
                row.field.setWidth(Math.max(40, (right - left) - 28));

                row.deleteBtn.setX(right - 20);
                row.deleteBtn.setY(y + 2);

                row.field.setVisible(visible);
                row.field.setEditable(visible);
                row.deleteBtn.visible = visible;
                row.deleteBtn.active = visible;
            }
        }

        private void deleteResponse(int respIndex) {
            TriggerConfig t = trigger();
            if (t == null || t.responses == null) return;
            if (respIndex < 0 || respIndex >= t.responses.size()) return;
            // Later responses shift down one place; the rebuild below binds the rows to the new
            // indexes.
            t.responses.remove(respIndex);
            if (t.responses.isEmpty()) t.responses.add("");
            ConfigStore.save();

            rebuildResponses();
            // Focus goes to the response that took the deleted one's place, or to the new last
            // one; deleting index 2 of 3 focuses index 1.
            this.pendingFocusRespIndex = Math.min(respIndex, t.responses.size() - 1);
        }

        private void setResponse(int respIndex, String value) {
            TriggerConfig t = trigger();
            if (t == null || t.responses == null) return;
            if (respIndex < 0 || respIndex >= t.responses.size()) return;
            // A null value is stored as an empty string.
            String v = value == null ? "" : value;
            t.responses.set(respIndex, v);
            ConfigStore.save();
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
            int listTop = 144;
            int listBottom = height - 34;

            if (mouseY >= listTop && mouseY <= listBottom) {
                respScrollPx -= (int) (verticalAmount * 18);
                clampRespScroll();
                updateResponseRowPositions();
                return true;
            }
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        @Override
        public void close() {
            TriggerConfig t = trigger();
            if (t != null) {
                // On close, a trigger whose match and every response are null or whitespace is
                // removed, so a new trigger left blank is not kept.
                boolean matchEmpty = t.match == null || t.match.trim().isEmpty();
                boolean responsesEmpty = t.responses == null || t.responses.stream().allMatch(response -> response == null || response.trim().isEmpty());

                if (matchEmpty && responsesEmpty) {
                    ConfigStore.CONFIG.triggers.remove(index);
                }
            }
            ConfigStore.save();
            // Returns to the list, then rebuilds its rows because a trigger may have been removed
            // and indexes shifted.
            MinecraftClient.getInstance().setScreen(parent);
            parent.onTriggerEdited();
        }

        @Override
        public void renderBackground(DrawContext context, int mouseX, int mouseY, float delta) {
            super.renderBackground(context, mouseX, mouseY, delta);
            int listTop = 144;
            int listBottom = height - 34;
            context.fill(8, listTop - 2, width - 8, listBottom, 0x55000000);
        }

        @Override
        public void render(DrawContext context, int mouseX, int mouseY, float delta) {
            super.render(context, mouseX, mouseY, delta);
            context.drawCenteredTextWithShadow(textRenderer, title, width / 2, 6, 0xFFFFFFFF);

            int listTop = 144;
            // Heading drawn 12px above the response list.
            context.drawTextWithShadow(textRenderer, Text.literal("Responses"), 10, listTop - 12, 0xFFA0A0A0);
        }

        private final class ResponseRow {
            final int index;
            final TextFieldWidget field;
            final ButtonWidget deleteBtn;

            boolean visible = true;

            ResponseRow(int index) {
                this.index = index;

                TriggerConfig t = trigger();
                String value = "";
                if (t != null && t.responses != null && index >= 0 && index < t.responses.size()) {
                    String s = t.responses.get(index);
                    value = s == null ? "" : s;
                }

                this.field = new TextFieldWidget(textRenderer, 0, 0, 200, BTN_H, Text.literal(""));
                this.field.setMaxLength(256);
                this.field.setText(value);
                // Each keystroke writes this row's response by index and saves.
                this.field.setChangedListener(v -> setResponse(this.index, v));

                this.deleteBtn = ButtonWidget.builder(Text.literal("\u2716"), b -> deleteResponse(this.index))
                        .dimensions(0, 0, 20, BTN_H)
                        .build();
            }
        }

        /**
         * Slider that maps 0 to 5000 ms onto the widget's 0 to 1 value and reports changes in
         * whole milliseconds.
         */
        static final class DelaySlider extends SliderWidget {
            private final String label;
            private final IntConsumer onChange;

            DelaySlider(int x, int y, int width, int height, String label, int initialMs, IntConsumer onChange) {
                super(x, y, width, height, Text.literal(""), msToValue(initialMs));
                this.label = label;
                this.onChange = onChange;
                updateMessage();
            }

            /**
             * Sets the value and label directly without calling applyValue, so onChange does not
             * fire and the min and max callbacks don't start each other.
             */
            void sync(int ms) {
                this.value = msToValue(ms);
                updateMessage();
            }

            @Override
            protected void updateMessage() {
                int ms = valueToMs(this.value);
                // Shows the label and value, e.g. "Delay min: 1250 ms".
                this.setMessage(Text.literal(this.label + ": " + ms + " ms"));
            }

            @Override
            protected void applyValue() {
                // Reports the new value in milliseconds each time the slider applies a change.
                int ms = valueToMs(this.value);
                this.onChange.accept(ms);
            }

            private static double msToValue(int ms) {
                // Values outside 0 to 5000 are clamped first; 1000 ms gives 0.2 and 7000 ms gives
                // 1.0.
                int clamped = clamp(ms, 0, 5000);
                return clamped / 5000.0;
            }

            private static int valueToMs(double v) {
                // Rounds to the nearest millisecond; 0.25 gives 1250.
                int ms = (int) Math.round(v * 5000.0);
                return clamp(ms, 0, 5000);
            }

            private static int clamp(int v, int min, int max) {
                if (v < min) return min;
                if (v > max) return max;
                return v;
            }
        }
    }
}
