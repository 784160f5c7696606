/*
 * Builds a Swing editor for a question in which the answer is picked by clicking regions of an
 * image. The user names the question, writes its text, loads and zooms or resizes an image, and
 * draws rectangle, circle or polygon regions on an ImageComponentPick, each with a description and
 * a correct flag. The constructor can fill everything from an XML Document, decoding a Base64
 * image and rebuilding each answer shape. The panel forwards tool, zoom, flag, description and
 * list actions to the component, which is handed this panel and can reach its public setters. The
 * result is read back as a PickDefinition, either validated or as-is.
 */
package obdavio.image.graphic.panels;

import exceptions.ValidationException;

import obdavio.image.data.Answer;
import obdavio.image.data.PickDefinition;
import obdavio.image.graphic.ImageComponentPick;
import obdavio.image.graphic.Polygon2D;
import obdavio.image.graphic.dialogs.ResizeDialog2;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DesignPanelPick extends JPanel {
    DefaultListModel model;
    /**
     * Null until an image is uploaded or loaded from the document; the event handlers that use it
     * return early or show a message while it is null, and each upload replaces it with a fresh
     * component holding no regions.
     */
    ImageComponentPick imageComponent;
    private javax.swing.ButtonGroup answersCountButtonGroup;
    private javax.swing.JToggleButton circleToggleButton;
    private javax.swing.JCheckBox correctCheckBox;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JTextArea descriptionTextArea;
    private javax.swing.JPanel imagePanel;
    private javax.swing.JPanel imagePanelBorder;
    private javax.swing.JPanel imageSettingsPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    /**
     * Read-only field holding the zoom level as a whole percentage; the zoom handlers parse it,
     * and every load or resize resets it to 100.
     */
    private javax.swing.JTextField jTextField1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JRadioButton moreAnswersRadioButton;
    private javax.swing.JToggleButton polyToggleButton;
    private javax.swing.JTextField questionNameTextField;
    private javax.swing.JToggleButton rectToggleButton;
    private javax.swing.JButton resizeButton;
    private javax.swing.ButtonGroup selectionButtonGroup;
    private javax.swing.JList selectionsList;
    private javax.swing.JRadioButton singleAnswerRadioButton;
    private javax.swing.JTextArea textOtazkyTextArea;
    private javax.swing.JButton uploadButton;
    private javax.swing.JButton zoomInButton;
    private javax.swing.JButton zoomOutButton;

    /**
     * initComponents must run first because initQuestion writes into the widgets it creates. The
     * radio buttons share a group that starts with neither selected, so when the document did not
     * select multiple answers (or there was no document) single-answer mode becomes the default.
     */
    public DesignPanelPick(Document doc) {
        initComponents();
        initQuestion(doc);
        if(!moreAnswersRadioButton.isSelected()){
            singleAnswerRadioButton.setSelected(true);
        }
    }
    
    /**
     * Reads the question from the document root by tag name, always taking the first matching
     * element. Name and question text are only copied when the element has a child node, so an
     * empty element leaves the field blank. The image and all answers share one try block: an
     * IOException from decoding logs and skips the rest, leaving imageComponent null. A
     * non-numeric coordinate, code or correct value throws NumberFormatException, which is not
     * caught here and escapes the constructor.
     */
    private void initQuestion(Document doc){
        if ( doc!=null){
            Element root = doc.getDocumentElement();
            if(root.getElementsByTagName("name").item(0).getChildNodes().getLength()!=0)
                questionNameTextField.setText(root.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue());
            if(root.getElementsByTagName("questiontext").item(0).getChildNodes().getLength()!=0)
                textOtazkyTextArea.setText(root.getElementsByTagName("questiontext").item(0).getChildNodes().item(0).getNodeValue());
            
            //IMAGE
            try {
                // The image element's text is Base64 data; it is decoded into bytes and read back
                // through ImageIO, and the image element's name attribute becomes the component's
                // image name.
                byte[] bytearray = Base64.decodeBase64(root.getElementsByTagName("image").item(0).getChildNodes().item(0).getNodeValue());
                InputStream in = new ByteArrayInputStream(bytearray);
                BufferedImage bImageFromConvert = ImageIO.read(in);
                // ImageIO.read returns null rather than throwing when no registered reader
                // recognises the bytes, so this turns that case into the same logged failure as a
                // read error.
                if(bImageFromConvert == null)
                    throw new IOException("no image reader knows the stored data");
                imageComponent = new ImageComponentPick(bImageFromConvert,root.getElementsByTagName("image").item(0).getAttributes().getNamedItem("name").getChildNodes().item(0).getNodeValue(),this);
                // The component is sized to the image's natural pixel size before insertImage,
                // which uses that size to decide whether to centre it or let it scroll.
                imageComponent.setSize(bImageFromConvert.getWidth(), bImageFromConvert.getHeight());
                insertImage();
                jTextField1.setText("100");               
                //SINGLE/MORE ANSWERS
                if(root.getElementsByTagName("singleselect").item(0).getChildNodes().item(0).getNodeValue().equals("true")){
                    singleAnswerRadioButton.setSelected(true);
                }
                else moreAnswersRadioButton.setSelected(true);
                //ANSWERS
                NodeList nl = root.getElementsByTagName("answer");
                Element e;

                for(int i=0;i<nl.getLength();i++){
                    e = (Element)nl.item(i);
                    // A rectangle stores its top-left corner and opposite corner as four p values;
                    // width and height are the corner differences. For p values 10, 20, 60, 80
                    // this builds a rectangle at (10, 20) sized 50 by 60.
                    if(e.getElementsByTagName("shape").item(0).getChildNodes().item(0).getNodeValue().equals("rect")){
                        int x = Integer.parseInt(e.getElementsByTagName("p").item(0).getChildNodes().item(0).getNodeValue());
                        int y = Integer.parseInt(e.getElementsByTagName("p").item(1).getChildNodes().item(0).getNodeValue());
                        int width = Integer.parseInt(e.getElementsByTagName("p").item(2).getChildNodes().item(0).getNodeValue())-x;
                        int height = Integer.parseInt(e.getElementsByTagName("p").item(3).getChildNodes().item(0).getNodeValue())-y;
                        // Defaults to an empty string so an answer whose description element has
                        // no text still gets a non-null description.
                        String description = "";
                        if(e.getElementsByTagName("description").item(0).getChildNodes().getLength()!=0)
                            description = e.getElementsByTagName("description").item(0).getChildNodes().item(0).getNodeValue();
                        
                        // The Answer gets the shape name, the geometry, the description, the
                        // numeric code and the correct value, where 1 marks a correct answer as
                        // getCorrect and the validation below expect.
                        imageComponent.addSelection(new Answer("rect",new Rectangle2D.Double(x, y, width, height),
                            description,Integer.valueOf(e.getElementsByTagName("code").item(0).getChildNodes().item(0).getNodeValue()), Integer.valueOf(e.getElementsByTagName("correct").item(0).getChildNodes().item(0).getNodeValue())));
                        
                    }
                    else if(e.getElementsByTagName("shape").item(0).getChildNodes().item(0).getNodeValue().equals("circle")){
                        //center and radius -> bounding box from the top left corner
                        int x = Integer.parseInt(e.getElementsByTagName("p").item(0).getChildNodes().item(0).getNodeValue());
                        int y = Integer.parseInt(e.getElementsByTagName("p").item(1).getChildNodes().item(0).getNodeValue());
                        int radius = Integer.parseInt(e.getElementsByTagName("p").item(2).getChildNodes().item(0).getNodeValue());
                        String description = "";
                        if(e.getElementsByTagName("description").item(0).getChildNodes().getLength()!=0)
                            description = e.getElementsByTagName("description").item(0).getChildNodes().item(0).getNodeValue();
                        
                        imageComponent.addSelection(new Answer("circle",new Ellipse2D.Double(x-radius, y-radius, radius*2, radius*2),
                            description,Integer.valueOf(e.getElementsByTagName("code").item(0).getChildNodes().item(0).getNodeValue()), Integer.valueOf(e.getElementsByTagName("correct").item(0).getChildNodes().item(0).getNodeValue())));
                        
                    }
                    //poly
                    else{
                        Polygon2D.Double p = new Polygon2D.Double();
                        // Steps two at a time so the p values are read as x, y pairs, in order,
                        // each becoming the next vertex; the list is expected to hold an even
                        // count of p elements.
                        for(int k=0;k<e.getElementsByTagName("p").getLength();k++,k++){
                            int x = Integer.parseInt(e.getElementsByTagName("p").item(k).getChildNodes().item(0).getNodeValue());
                            int y = Integer.parseInt(e.getElementsByTagName("p").item(k+1).getChildNodes().item(0).getNodeValue());
                            p.addPoint(x, y);
                        }
                        String description = "";
                        if(e.getElementsByTagName("description").item(0).getChildNodes().getLength()!=0)
                            description = e.getElementsByTagName("description").item(0).getChildNodes().item(0).getNodeValue();

                        imageComponent.addSelection(new Answer("poly",p,
                            description,Integer.valueOf(e.getElementsByTagName("code").item(0).getChildNodes().item(0).getNodeValue()), Integer.valueOf(e.getElementsByTagName("correct").item(0).getChildNodes().item(0).getNodeValue())));
                        
                    }
                }
                // Drawing restarts with the rectangle tool, which matches the toolbar's initial
                // selection.
                imageComponent.setShapeType("rect");
                            
            } catch (IOException ex) {
                // Only IOException is caught and logged, so the panel still opens with whatever
                // name and text were already filled in.
                Logger.getLogger(DesignPanelPick.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Checks run in order and stop at the first failure: a non-empty name, a loaded image, at
     * least three regions, and at least one region whose correct value is 1. Only then is a
     * PickDefinition built from the widgets and the component's current image, name, single-answer
     * mode and region list.
     */
    public PickDefinition getPickDefinition() throws ValidationException{
        if(questionNameTextField.getText().isEmpty()){
            throw new ValidationException("Nazov otazky musi byt definovany!");
        }
        if (imageComponent == null){
            throw new ValidationException("Nie je definovany obrazok");
        }
        List<Answer> polygons = imageComponent.getSelection();
        if (polygons.size()<3){
            throw new ValidationException("Musia byt definovane minimalne tri oznacenia");
        }
        boolean correct=false;
        // Stops at the first correct region found; in single-answer mode exactly one is not
        // enforced here, only at least one.
        for(int i=0;i<polygons.size();i++){
            if(polygons.get(i).getCorrect() == 1){
                correct=true;
                break;
            }
        }
        if(!correct)
            throw new ValidationException("Jedna z odpovedu musi byt spravna.");
        
        return new PickDefinition(questionNameTextField.getText(),textOtazkyTextArea.getText(),imageComponent.getImage(),imageComponent.getImageName(),singleAnswerRadioButton.isSelected(),polygons);
    }
    
    /**
     * Builds a PickDefinition with no validation, for use while editing. Without an image it
     * returns the typed name and text with a null image, an empty image name, single-answer mode
     * and an empty region list, so callers always get a non-null result.
     */
    public PickDefinition getPickDef(){
        if (imageComponent!=null){
            List<Answer> polygons = imageComponent.getSelection();
            return new PickDefinition(questionNameTextField.getText(),textOtazkyTextArea.getText(),imageComponent.getImage(),imageComponent.getImageName(),singleAnswerRadioButton.isSelected(),polygons);                
        }
        return new PickDefinition(questionNameTextField.getText(),textOtazkyTextArea.getText(),null,"",true,new ArrayList<Answer>());
    }
    
    /**
     * Moves the toolbar selection to match a shape name: "rect" and "circle" select their buttons
     * and every other value selects the polygon tool. setSelected on a toggle button does not fire
     * an ActionEvent, so this does not call back into setShapeType.
     */
    public void setShape(String shape){
        if(shape.equals("rect")) rectToggleButton.setSelected(true);
        else if(shape.equals("circle")) circleToggleButton.setSelected(true);
        else polyToggleButton.setSelected(true);
    }
    
    public String getDescription(){
        return descriptionTextArea.getText();
    }
    
    /**
     * Maps the checkbox to the same encoding the answers use: 1 when ticked, -1 otherwise.
     */
    public int getCorrect(){
        if(correctCheckBox.isSelected()) return 1;
        else return -1;
    }
    
    /**
     * Enables the description and correct editors, which start disabled, and shows one region's
     * values in them. Only a correct value of exactly 1 ticks the box; -1, 0 or anything else
     * clears it.
     */
    public void setAnswer(String description, int correct){
        descriptionTextArea.setEnabled(true);
        descriptionTextArea.setText(description);        
        correctCheckBox.setEnabled(true);
        if(correct == 1) correctCheckBox.setSelected(true);
        else correctCheckBox.setSelected(false);
    }
    
    /**
     * Delegates straight to the component with no null check, so it may only be called once an
     * image exists.
     */
    public void setSelection(){
        imageComponent.setSelection();
    }
    
    /**
     * Rebuilds the list from scratch on every call so it mirrors the given answers in order,
     * replacing the previous model rather than editing it. An activeShape of -1 means no region is
     * active, so the editors are cleared and disabled; otherwise that list row is selected.
     * Selecting a row in code does not raise a mouse click, so it does not loop back into
     * selectionsListMouseClicked. Nothing happens while no image is loaded.
     */
    public void setSelection(List<Answer> ans,int activeShape){
        if(imageComponent != null){
            DefaultListModel model = new DefaultListModel();
            for(int i=0;i<ans.size();i++)
                model.addElement(ans.get(i));
            selectionsList.setModel(model);
            if(activeShape != -1){
                selectionsList.setSelectedIndex(activeShape);
            }else{
                descriptionTextArea.setEnabled(false);
                descriptionTextArea.setText("");
                correctCheckBox.setEnabled(false);
                correctCheckBox.setSelected(false);
            }
        }
    }
            
    /**
     * Replaces whatever the image panel held with a new scroll pane around the current component,
     * placed and sized by hand from the panel and image sizes. Removing and adding children fires
     * the container listener, which revalidates and repaints the panel. It is rerun after every
     * load, zoom, resize and panel resize, so it depends on imageComponent already having its
     * current size.
     */
    private void insertImage(){
        imagePanel.removeAll();
        JScrollPane sp = new JScrollPane();
        sp.setBorder(null);
        
        //v ramci frame moze byt vacsi
        if(imagePanel.getWidth()<imageComponent.getWidth() && imagePanel.getHeight()<imageComponent.getHeight())
            sp.setSize(imagePanel.getWidth(), imagePanel.getHeight());
        else if(imagePanel.getWidth()<imageComponent.getWidth() && imagePanel.getHeight()>=imageComponent.getHeight())
            sp.setSize(imagePanel.getWidth(),imagePanel.getHeight());
        else if(imagePanel.getWidth()>=imageComponent.getWidth() && imagePanel.getHeight()<imageComponent.getHeight()){
            // Only the height overflows: the pane spans the full panel height and is centred
            // horizontally. For a panel 800 wide and an image 600 wide, x is (800 - 600) / 2 =
            // 100.
            sp.setLocation((imagePanel.getWidth()-imageComponent.getWidth())/2, 0);
            sp.setSize(imageComponent.getWidth(),imagePanel.getHeight());
        }
        else if(imagePanel.getWidth()>=imageComponent.getWidth() && imagePanel.getHeight()>=imageComponent.getHeight()){
            // The image fits both ways, so the pane is exactly the image's size and centred in
            // both directions. For a panel 800 by 400 and an image 600 by 300, the pane sits at
            // (100, 50) with size 600 by 300.
            sp.setLocation((imagePanel.getWidth()-imageComponent.getWidth())/2, (imagePanel.getHeight()-imageComponent.getHeight())/2);
            sp.setSize(imageComponent.getWidth(),imageComponent.getHeight());
        }
        sp.setViewportView(imageComponent);
        
        imagePanel.add(sp);
    }
        
    /**
     * Creates every widget, wires its listener to the matching handler method and lays the panel
     * out with GroupLayout: name and text fields, image settings, question settings and region
     * list across the top, and the image area filling the rest below.
     */
    private void initComponents() {

        // The shape tools share one button group so exactly one drawing tool is selected at a
        // time; the answer-count radio buttons have their own group.
        selectionButtonGroup = new javax.swing.ButtonGroup();
        answersCountButtonGroup = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        questionNameTextField = new javax.swing.JTextField();
        imageSettingsPanel = new javax.swing.JPanel();
        uploadButton = new javax.swing.JButton();
        resizeButton = new javax.swing.JButton();
        zoomOutButton = new javax.swing.JButton();
        zoomInButton = new javax.swing.JButton();
        jTextField1 = new javax.swing.JTextField();
        jToolBar1 = new javax.swing.JToolBar();
        rectToggleButton = new javax.swing.JToggleButton();
        circleToggleButton = new javax.swing.JToggleButton();
        polyToggleButton = new javax.swing.JToggleButton();
        imagePanelBorder = new javax.swing.JPanel();
        imagePanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        singleAnswerRadioButton = new javax.swing.JRadioButton();
        moreAnswersRadioButton = new javax.swing.JRadioButton();
        correctCheckBox = new javax.swing.JCheckBox();
        descriptionLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        descriptionTextArea = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        selectionsList = new javax.swing.JList();
        jScrollPane3 = new javax.swing.JScrollPane();
        textOtazkyTextArea = new javax.swing.JTextArea();

        setBackground(new java.awt.Color(255, 255, 255));

        jLabel1.setText("Text otázky :");

        jLabel2.setText("Názov otázky :");

        imageSettingsPanel.setBackground(new java.awt.Color(255, 255, 255));
        imageSettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Nastavenie obrázka"));

        uploadButton.setText("Upload");
        uploadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                uploadButtonActionPerformed(evt);
            }
        });

        resizeButton.setText("Resize");
        resizeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resizeButtonActionPerformed(evt);
            }
        });

        // The zoom and tool icons are loaded as classpath resources under /img, so those files
        // must be packaged with the classes.
        zoomOutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/magnifier-zoom-out.png")));
        zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomOutButtonActionPerformed(evt);
            }
        });

        zoomInButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/magnifier-zoom-in.png")));
        zoomInButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomInButtonActionPerformed(evt);
            }
        });

        // The zoom field is display-only; the user changes it only through the zoom buttons, which
        // keeps its text a parseable multiple of ten.
        jTextField1.setEditable(false);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        selectionButtonGroup.add(rectToggleButton);
        rectToggleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/layer-shape.png")));
        // Rectangle is the initial tool, matching the setShapeType("rect") calls made whenever an
        // image is loaded.
        rectToggleButton.setSelected(true);
        rectToggleButton.setFocusable(false);
        rectToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rectToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        rectToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rectToggleButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(rectToggleButton);

        selectionButtonGroup.add(circleToggleButton);
        circleToggleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/layer-shape-ellipse.png")));
        circleToggleButton.setFocusable(false);
        circleToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        circleToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        circleToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                circleToggleButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(circleToggleButton);

        selectionButtonGroup.add(polyToggleButton);
        polyToggleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/layer-shape-curve.png")));
        polyToggleButton.setFocusable(false);
        polyToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        polyToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        polyToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                polyToggleButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(polyToggleButton);

        javax.swing.GroupLayout imageSettingsPanelLayout = new javax.swing.GroupLayout(imageSettingsPanel);
        imageSettingsPanel.setLayout(imageSettingsPanelLayout);
        imageSettingsPanelLayout.setHorizontalGroup(imageSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(imageSettingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(imageSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(imageSettingsPanelLayout.createSequentialGroup()
                        .addComponent(resizeButton)
                        .addGap(18, 18, 18)
                        .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE))
                    .addGroup(imageSettingsPanelLayout.createSequentialGroup()
                        .addComponent(uploadButton)
                        .addGap(18, 18, 18)
                        .addComponent(zoomOutButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(zoomInButton)))
                .addContainerGap())
        );
        imageSettingsPanelLayout.setVerticalGroup(imageSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(imageSettingsPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(imageSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(uploadButton)
                    .addComponent(zoomOutButton)
                    .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(zoomInButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(imageSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(resizeButton)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        imagePanelBorder.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        // A size change of the image area reruns insertImage so the image stays centred or the
        // scroll pane keeps filling the new space.
        imagePanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                imagePanelComponentResized(evt);
            }
        });
        imagePanel.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentAdded(java.awt.event.ContainerEvent evt) {
                imagePanelComponentAdded(evt);
            }
        });

        javax.swing.GroupLayout imagePanelLayout = new javax.swing.GroupLayout(imagePanel);
        imagePanel.setLayout(imagePanelLayout);
        imagePanelLayout.setHorizontalGroup(
            imagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1157, Short.MAX_VALUE)
        );
        imagePanelLayout.setVerticalGroup(
            imagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 402, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout imagePanelBorderLayout = new javax.swing.GroupLayout(imagePanelBorder);
        imagePanelBorder.setLayout(imagePanelBorderLayout);
        imagePanelBorderLayout.setHorizontalGroup(
            imagePanelBorderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        imagePanelBorderLayout.setVerticalGroup(
            imagePanelBorderLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(imagePanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Nastavenie otázky"));
        jPanel1.setPreferredSize(new java.awt.Dimension(155, 98));

        singleAnswerRadioButton.setBackground(new java.awt.Color(255, 255, 255));
        answersCountButtonGroup.add(singleAnswerRadioButton);
        singleAnswerRadioButton.setText("Jedna odpoveď");

        moreAnswersRadioButton.setBackground(new java.awt.Color(255, 255, 255));
        answersCountButtonGroup.add(moreAnswersRadioButton);
        moreAnswersRadioButton.setText("Viac odpovedí");

        correctCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        correctCheckBox.setText("Správna");
        // The correct flag and description start disabled and are only enabled by setAnswer, once
        // a region is active.
        correctCheckBox.setEnabled(false);
        correctCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                correctCheckBoxActionPerformed(evt);
            }
        });

        descriptionLabel.setText("Popis odpovede :");

        descriptionTextArea.setColumns(20);
        descriptionTextArea.setRows(5);
        descriptionTextArea.setEnabled(false);
        // On release the typed character is already in the text; keyTyped came before it.
        descriptionTextArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                descriptionTextAreaKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(descriptionTextArea);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(singleAnswerRadioButton)
                        .addGap(18, 18, 18)
                        .addComponent(descriptionLabel))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(moreAnswersRadioButton)
                            .addComponent(correctCheckBox))
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(12, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(singleAnswerRadioButton)
                    .addComponent(descriptionLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(moreAnswersRadioButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(correctCheckBox))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Selekcie"));
        jPanel2.setPreferredSize(new java.awt.Dimension(155, 107));

        // A click passes the list row to the component, which selects the matching region;
        // keyTyped on the list removes regions with Delete.
        selectionsList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selectionsListMouseClicked(evt);
            }
        });
        selectionsList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                selectionKeyTyped(evt);
            }
        });
        jScrollPane2.setViewportView(selectionsList);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        textOtazkyTextArea.setColumns(20);
        textOtazkyTextArea.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        textOtazkyTextArea.setRows(5);
        jScrollPane3.setViewportView(textOtazkyTextArea);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(imagePanelBorder, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane3)
                            .addComponent(jLabel2)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addGap(316, 316, 316))
                            .addComponent(questionNameTextField))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(imageSettingsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 280, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jPanel2, javax.swing.GroupLayout.Alignment.LEADING, 0, 104, Short.MAX_VALUE)
                        .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(questionNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3, 0, 38, Short.MAX_VALUE))
                    .addComponent(imageSettingsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(imagePanelBorder, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Lets the user pick an image file and starts a new design on it. The filter only affects what
     * the chooser shows; the read itself is done by ImageIO, and a cancelled dialog changes
     * nothing.
     */
    private void uploadButtonActionPerformed(java.awt.event.ActionEvent evt) {
        final JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Images","jpeg","jpg","JPG","JPEG","gif","png");
        
        chooser.setFileFilter(filter);
        int returnVal = chooser.showOpenDialog( DesignPanelPick.this );
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                final BufferedImage image = ImageIO.read(chooser.getSelectedFile());
                // ImageIO.read returns null for files it has no reader for, so this reports that
                // case through the same error dialog as a read failure.
                if(image == null)
                    throw new java.io.IOException("no image reader knows the file's format");
                // A new component replaces any earlier one, so regions drawn on a previous image
                // are discarded; it is sized to the image's pixel size and starts at 100 percent
                // zoom with the rectangle tool.
                imageComponent = new ImageComponentPick(image,chooser.getSelectedFile().getName(),DesignPanelPick.this);
                imageComponent.setSize(image.getWidth(), image.getHeight());
                imageComponent.setShapeType("rect");
                
                insertImage();
                jTextField1.setText("100");                
            } catch(java.io.IOException ioe) {
                JOptionPane.showMessageDialog(this, "Obrazok sa nepodarilo nacitat", "Upload", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Rebuilds the image area only when an image exists, but always revalidates and repaints this
     * panel so the layout follows the new size.
     */
    private void imagePanelComponentResized(java.awt.event.ComponentEvent evt) {
        if(imageComponent != null){
            insertImage();
        }
        this.invalidate();
        this.updateUI();
        this.repaint();
    }

    /**
     * Fires whenever insertImage adds its scroll pane, so the new pane is laid out and painted
     * without a separate call.
     */
    private void imagePanelComponentAdded(java.awt.event.ContainerEvent evt) {
        this.invalidate();
        this.updateUI();
        this.repaint();
    }

    /**
     * Lowers zoom by ten percentage points, never below 10. The component gets the current factor
     * and a step of -0.1: at 100 percent it receives 1.0 and -0.1 and the field shows 90. Since
     * every step is ten from a reset value of 100, the level lands exactly on 10, where the guard
     * stops it.
     */
    private void zoomOutButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(imageComponent == null)
            return;
        int zoom = Integer.parseInt(jTextField1.getText());
        if(zoom!=10){
            jTextField1.setText(String.valueOf(zoom-10));
            imageComponent.zoom((double)zoom/100, -0.1);
            insertImage();
            this.invalidate();
            this.repaint();
        }
    }

    /**
     * Raises zoom by ten percentage points up to 400, mirroring zoomOut: at 100 percent the
     * component receives 1.0 and 0.1 and the field shows 110; at 400 the button does nothing.
     */
    private void zoomInButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(imageComponent == null)
            return;
        int zoom = Integer.parseInt(jTextField1.getText());
        if(zoom!=400){
            jTextField1.setText(String.valueOf(zoom+10));
            imageComponent.zoom((double)zoom/100, 0.1);
            insertImage();
            this.invalidate();
            this.repaint();
        }
    }

    /**
     * The dialog is modal, so setVisible blocks until it closes and its value is read only
     * afterwards; the component is resized to that value, redisplayed, and the zoom field goes
     * back to 100 since the resized image is the new base size.
     */
    private void resizeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(imageComponent!=null){
            ResizeDialog2 resized = new ResizeDialog2(null,true,imageComponent);
            resized.setVisible(true);
            imageComponent.imageResize(resized.getValue());
            insertImage();
            jTextField1.setText("100");
            this.repaint();
        }
        else
            JOptionPane.showMessageDialog(this, "Nie je k dispozicii ziadny obrazok", "Zmena rozmerov",JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Each tool button only tells the component which shape to draw next; before an image exists a
     * click just moves the toolbar selection.
     */
    private void rectToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(imageComponent != null)
            imageComponent.setShapeType("rect");
    }

    private void circleToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(imageComponent != null)
            imageComponent.setShapeType("circle");
    }

    private void polyToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(imageComponent != null)
            imageComponent.setShapeType("poly");

    }

    /**
     * Sends 1 or -1 to the component for the active region together with the current single-answer
     * mode, so the component knows the mode at the moment the flag changes.
     */
    private void correctCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if(imageComponent!=null){
            if(correctCheckBox.isSelected()) imageComponent.setCorrect(1,singleAnswerRadioButton.isSelected());
            else imageComponent.setCorrect(-1,singleAnswerRadioButton.isSelected());
        }
    }

    /**
     * Copies the whole text area to the component after each key release, so the active region's
     * description follows every edit.
     */
    private void descriptionTextAreaKeyReleased(java.awt.event.KeyEvent evt) {
        if(imageComponent!=null){
            imageComponent.setDescription(descriptionTextArea.getText());        
        }
    }

    /**
     * JList returns -1 when no row is selected, so a click on empty space passes -1 to the
     * component.
     */
    private void selectionsListMouseClicked(java.awt.event.MouseEvent evt) {
        if(imageComponent!=null){
            imageComponent.setSelection(selectionsList.getSelectedIndex());
        }
    }

    /**
     * Only the Delete character removes anything; it removes the region at the list's selected
     * row, which is -1 when no row is selected.
     */
    private void selectionKeyTyped(java.awt.event.KeyEvent evt) {
        if(imageComponent!=null){
            // a typed key has no key code, only its character: Delete types 127
            if(evt.getKeyChar()==127)
                imageComponent.removeSelection(selectionsList.getSelectedIndex());
        }
    }


}
