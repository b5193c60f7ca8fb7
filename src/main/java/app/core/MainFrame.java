package app.core;

import app.UiColors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The launcher's main window, built from the themed widgets: a title label with its shadow, the
 * text pane in a flat-scrolling pane, the entry combo box with the option check box and the Play
 * button, and the progress bar along the bottom. Closing is handled by {@link LauncherWindowListener}.
 */
public final class MainFrame extends JFrame {

    private static final String TITLE = "Launcher";

    /**
     * Set after construction; the Play listener reads it at click time, so it must be set before
     * Play can be pressed.
     */
    Launcher launcher;

    final ShadowLabel titleLabel = new ShadowLabel(TITLE);
    final ShadowTextPane textPane = new ShadowTextPane();
    final TransparentComboBox<IconEntry> comboBox = new TransparentComboBox<>();
    final ColorCheckBox checkBox = new ColorCheckBox("");
    final ProgressBarPanel progressBar = new ProgressBarPanel();
    final JButton playButton = new JButton("Play");

    public MainFrame() {
        super(TITLE);
        setSize(UiColors.windowSize);
        // Closing does nothing here, so the close goes through LauncherWindowListener, which calls
        // Launcher.shutdown.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Comes after setSize so the window is centred at its final size; null centres it on the
        // screen.
        setLocationRelativeTo(null);

        JPanel content = new JPanel(new BorderLayout());
        content.setBackground(UiColors.darkBackground);
        setContentPane(content);

        // The shadow is placed from the label's bounds, so the header lays out by hand.
        JPanel header = new JPanel(null);
        header.setOpaque(false);
        // The null layout ignores child sizes, so BorderLayout takes the header's height from this
        // preferred size.
        header.setPreferredSize(new Dimension(UiColors.windowSize.width, UiColors.headerHeight));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setBounds(0, 0, UiColors.windowSize.width, UiColors.headerHeight);
        // Comes after setBounds, since the shadow is placed from the label's bounds.
        titleLabel.attachShadow(header);
        content.add(header, BorderLayout.NORTH);

        textPane.setForeground(UiColors.textColor);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setVerticalScrollBar(new FlatScrollBar(JScrollBar.VERTICAL));
        // The scroll pane and its viewport are both transparent, so the dark background shows
        // behind the text.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        int border = UiColors.borderWidth;
        scrollPane.setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        content.add(scrollPane, BorderLayout.CENTER);

        comboBox.setRenderer(new IconCellRenderer());
        comboBox.setPreferredSize(new Dimension(UiColors.windowSize.width / 3, UiColors.rowHeight));
        // The border width serves as both the horizontal and the vertical gap.
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, border, border));
        row.setOpaque(false);
        row.add(comboBox);
        row.add(checkBox);
        playButton.addActionListener(e -> launcher.play());
        row.add(playButton);
        progressBar.setPreferredSize(new Dimension(UiColors.windowSize.width, UiColors.lineWidth));
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.setOpaque(false);
        bottom.add(row, BorderLayout.CENTER);
        bottom.add(progressBar, BorderLayout.SOUTH);
        content.add(bottom, BorderLayout.SOUTH);
    }
}
