/*
 * Runs the wizard through the steps that learn from the sample (3 and 5) and the step that applies
 * the result to the whole corpus (7), and checks their files and dialogs. Each learning test reads
 * with Weka the ARFF file the step saved, expects one row per instance annotation with its class,
 * and inspects the result table. It then ticks one more feature checkbox, presses "Do it again"
 * and expects one more attribute. The step 7 tests check the ".split" file of each document, the
 * four written lists, the corpus emptied on success, and the documents kept when writing fails.
 */
package segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gate.Annotation;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.event.ProgressListener;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTable;
import org.junit.Test;
import weka.core.Instances;

/** Steps 3, 5 and 7, which learn and apply through the Machine Learning PR. */
public class LearningTest extends GateFixture {

  /**
   * Adds "p.m." and "Prof." to the shared text, and step 7's test later expects "p.m" in the
   * abbreviations list.
   */
  static final String SAMPLE = WizardTest.TEXT
    + "The meeting ended at 5 p.m. on Monday. Prof. Jones left at once.\n";

  @Test
  public void stepThreeLearnsAbbreviationsAndLearnsAgainWithAnotherFeature() throws Exception {
    Document sample = GateFixture.document("learn3.txt", SAMPLE);
    ActiveSegmentation analyser = toStepTwo(sample, new Document[] {sample});
    next(ActiveSegmentation.StatisticsDialog.class);
    GateFixture.press(analyser.dialog3, "Learn");
    Window dialog = GateFixture.shown(ActiveSegmentation.LearnAbbreviationsDialog.class);
    List annotations = gate.Utils.inDocumentOrder(sample.getAnnotations().get("Abbreviation"));
    // Eight attributes with the default features, the class being the last one.
    Instances dataset = arff(analyser, "abbml.arff", annotations, 8);
    assertTableReports(dialog, dataset.numInstances());
    // the table only reports what the learning found
    assertFalse(table(dialog).isCellEditable(0, 0));
    // Step 3 is also expected to open the J48 tree in a visible frame.
    assertTreeWindowShown();

    // The checkbox is set on the event thread, as a user's click would be, before the button runs
    // the learning again.
    GateFixture.edt(new Runnable() {
      public void run() {
        ((ActiveSegmentation.LearnAbbreviationsDialog)GateFixture.shown(
          ActiveSegmentation.LearnAbbreviationsDialog.class)).jCheckBox17.setSelected(true);
      }
    });
    GateFixture.click(dialog, "Do it again");
    // From 8 to 9 attributes: the new feature sits at index 7, just before the class at index 8.
    dataset = arff(analyser, "abbml.arff", annotations, 9);
    assertEquals("Abbreviation.next_case(0)", dataset.attribute(7).name());
    assertTrue(columns(dialog).contains("next word case"));
  }

  @Test
  public void stepFiveLearnsCapitalizedWordsAndLearnsAgainWithAnotherFeature() throws Exception {
    Document sample = GateFixture.document("learn5.txt", SAMPLE);
    ActiveSegmentation analyser = toStepTwo(sample, new Document[] {sample});
    toStepFour(analyser);
    next(ActiveSegmentation.Statistics2Dialog.class);
    GateFixture.press(analyser.dialog5, "Learn");
    Window dialog = GateFixture.shown(ActiveSegmentation.LearnCapitalizedWordsDialog.class);
    List annotations = gate.Utils.inDocumentOrder(sample.getAnnotations().get("CapitalizedWord"));
    // Step 5 has 11 attributes. With the extra feature it has 12, the new one at index 10 and the
    // class at 11.
    Instances dataset = arff(analyser, "pnml.arff", annotations, 11);
    assertTableReports(dialog, dataset.numInstances());
    // the last column, the process, shows its text as a tooltip
    JTable table = table(dialog);
    int last = table.getColumnCount() - 1;
    // Writing a value into the last cell and then rendering it checks that the renderer copies the
    // cell's text into its tooltip.
    table.setValueAt("process", 0, last);
    assertEquals("process",
      ((JComponent)table.prepareRenderer(table.getCellRenderer(0, last), 0, last)).getToolTipText());

    GateFixture.edt(new Runnable() {
      public void run() {
        ((ActiveSegmentation.LearnCapitalizedWordsDialog)GateFixture.shown(
          ActiveSegmentation.LearnCapitalizedWordsDialog.class)).jCheckBox18.setSelected(true);
      }
    });
    GateFixture.click(dialog, "Do it again");
    dataset = arff(analyser, "pnml.arff", annotations, 12);
    assertEquals("CapitalizedWord.next_case(0)", dataset.attribute(10).name());
    assertTrue(columns(dialog).contains("next word case"));
  }

  @Test
  public void stepSevenSplitsEachCorpusFileAndWritesTheLists() throws Exception {
    Document sample = GateFixture.document("sample7.txt", SAMPLE);
    Document first = GateFixture.document("first.txt",
      "Mr. Smith went to Washington. He came back at 5 p.m. on Monday.\n");
    Document second = GateFixture.document("second.txt",
      "We met Mr. Smith there. He sold fig. one to Dr. Brown in Z\u00fcrich.\n");
    // Declared final so that the anonymous listener below can read the PR's current document.
    final ActiveSegmentation analyser = GateFixture.analyser(sample, new Document[] {first, second});
    // results are written in this encoding, whatever the platform's
    analyser.setEncoding("ISO-8859-1");
    toStepSeven(toStepTwo(analyser));

    // end() closes each document with its sentences and tells the listeners
    final List sentences = new ArrayList();
    // Records the Sentence count each time processFinished fires, so two corpus documents should
    // leave two entries, each above zero.
    analyser.addProgressListener(new ProgressListener() {
      public void progressChanged(int i) {
      }

      public void processFinished() {
        sentences.add(new Integer(analyser.getDocument().getAnnotations().get("Sentence").size()));
      }
    });
    // each document's gazetteer is deleted with the next one's
    int gazetteers = Gate.getCreoleRegister().getPrInstances("gate.creole.gazetteer.DefaultGazetteer").size();
    GateFixture.press(analyser.dialog7, "Apply on full corpus");
    assertEquals(gazetteers,
      Gate.getCreoleRegister().getPrInstances("gate.creole.gazetteer.DefaultGazetteer").size());

    // On success the corpus is emptied and step 7's dialog closes.
    assertTrue(analyser.getCorpus().isEmpty());
    assertFalse(analyser.dialog7.isVisible());
    assertEquals(2, sentences.size());
    assertTrue(((Integer)sentences.get(0)).intValue() > 0 && ((Integer)sentences.get(1)).intValue() > 0);
    // Going through a URI decodes the escaped space that the fixture's directory names put in the
    // URL.
    File results = new File(new URI(analyser.getResultsDirectoryURL().toString()));
    String split = read(new File(results, "first.txt.split"));
    assertTrue(split, split.contains("Mr. Smith went to Washington.\n"));
    assertTrue(split, split.startsWith("<?xml"));
    split = read(new File(results, "second.txt.split"));
    assertTrue(split, split.contains("We met Mr. Smith there.\n"));
    // "Mr." must never end a line, so the abbreviation is not taken as the end of a sentence.
    assertFalse(split, split.contains("Mr.\n"));
    assertTrue(split, split.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
    // Decoding the raw bytes as ISO-8859-1 checks that the umlaut was really written in that
    // charset, not only declared in the XML header.
    assertTrue(new String(java.nio.file.Files.readAllBytes(new File(results, "second.txt.split").toPath()),
      "ISO-8859-1").contains(" Brown in Z\u00fcrich."));
    String[] lists = {"abbreviations.txt", "abbreviations_possible.txt", "capitalized_words.txt",
      "capitalized_words_possible.txt"};
    for(int i = 0; i < lists.length; i++) assertTrue(lists[i], new File(results, lists[i]).exists());
    // The list holds "p.m" without its final dot, one entry per line.
    assertTrue(read(new File(results, "abbreviations.txt")).contains("p.m\n"));
  }

  @Test
  public void aStepSevenThatFailsKeepsTheDocumentsItHasNotSplit() throws Exception {
    Document sample = GateFixture.document("sample7f.txt", SAMPLE);
    Document first = GateFixture.document("firstf.txt", "Mr. Smith went to Washington.\n");
    Document second = GateFixture.document("secondf.txt", "We met Mr. Smith there.\n");
    // Here the sample is not one of the two corpus documents.
    ActiveSegmentation analyser = toStepTwo(sample, new Document[] {first, second});
    toStepSeven(analyser);
    // a results directory that is not there: its lists cannot be written
    analyser.setResultsDirectoryURL(new File(GateFixture.directory("gone"), "missing").toURI().toURL());
    try {
      // press runs through invokeAndWait, which wraps what the step throws in an
      // InvocationTargetException.
      GateFixture.press(analyser.dialog7, "Apply on full corpus");
      fail("step 7 went on without its results");
    } catch(InvocationTargetException expected) {
    }
    // Both documents stay in the corpus in their order, and the first is still a registered
    // document.
    assertEquals(Arrays.asList(new Document[] {first, second}), new ArrayList(analyser.getCorpus()));
    assertTrue(Gate.getCreoleRegister().getAllInstances("gate.corpora.DocumentImpl").contains(first));
    assertTrue(analyser.dialog7.isVisible());
  }

  @Test
  public void aNamedInputSetHoldsWhatTheStepsTagAndLearnFrom() throws Exception {
    Document sample = GateFixture.document("named.txt", SAMPLE);
    FeatureMap parameters = Factory.newFeatureMap();
    // The steps are expected to annotate the set named "work" instead of the default set.
    parameters.put("inputASName", "work");
    ActiveSegmentation analyser =
      toStepTwo(GateFixture.analyser(sample, new Document[] {sample}, parameters));
    toStepFour(analyser);
    next(ActiveSegmentation.Statistics2Dialog.class);
    GateFixture.press(analyser.dialog5, "Learn");
    // The default set must stay free of CapitalizedWord, since the annotations go to "work".
    assertTrue(sample.getAnnotations().get("CapitalizedWord").isEmpty());
    List annotations = gate.Utils.inDocumentOrder(sample.getAnnotations("work").get("CapitalizedWord"));
    arff(analyser, "pnml.arff", annotations, 11);
    // the context that step 5's grammar adds
    Annotation smith = (Annotation)annotations.get(2);
    assertEquals(" Smith", gate.Utils.stringFor(sample, smith));
    assertEquals("went", smith.getFeatures().get("next_string"));
  }

  /** Runs the wizard on from step 2's thresholds up to the dialog of step 7. */
  private static void toStepSeven(ActiveSegmentation analyser) throws Exception {
    toStepFour(analyser);
    next(ActiveSegmentation.Statistics2Dialog.class);
    GateFixture.press(analyser.dialog5, "Learn");
    next(ActiveSegmentation.LearnCapitalizedWordsDialog.class);
    GateFixture.press(analyser.dialog6, "Do it");
    next(ActiveSegmentation.Step06Dialog.class);
  }

  /**
   * Reads the ARFF the step saved: one instance per instance annotation in document order, with
   * its class, the class last.
   */
  private static Instances arff(ActiveSegmentation analyser, String name, List annotations,
    int attributes) throws Exception {
    // The step saves its ARFF file in the transducer directory, whose URL is decoded through a
    // URI.
    File file = new File(new File(new URI(analyser.getTransducerDirectoryURL().toString())), name);
    FileReader reader = new FileReader(file);
    Instances dataset = new Instances(reader);
    reader.close();
    assertEquals(attributes, dataset.numAttributes());
    // The class is the last attribute, which is what the per-row class check below reads.
    dataset.setClassIndex(dataset.numAttributes() - 1);
    assertEquals(annotations.size(), dataset.numInstances());
    // Row i must carry annotation i's "class" feature, so the rows follow document order.
    for(int i = 0; i < annotations.size(); i++)
      assertEquals(((Annotation)annotations.get(i)).getFeatures().get("class"),
        dataset.instance(i).stringValue(dataset.classIndex()));
    return dataset;
  }

  /** The table lists the C4.5 then JRip unpredicted instances, with their counts. */
  private static void assertTableReports(Window dialog, int instances) {
    JTable table = table(dialog);
    assertEquals("C4.5 Unpredicted Instances", table.getValueAt(0, 0));
    boolean count = false;
    boolean jrip = false;
    for(int row = 0; row < table.getRowCount(); row++) {
      Object cell = table.getValueAt(row, 0);
      // A row such as "3 unpredicted on 20 (15%)" matches when 20 is the ARFF instance count.
      if(cell != null && ((String)cell).matches("\\d+ unpredicted on " + instances + " \\(.*%\\)"))
        count = true;
      if("JRip Unpredicted Instances".equals(cell)) jrip = true;
    }
    assertTrue("C4.5 count", count);
    assertTrue("JRip part", jrip);
  }

  private static void assertTreeWindowShown() {
    Frame[] frames = Frame.getFrames();
    for(int i = 0; i < frames.length; i++)
      if(frames[i].isVisible()
        && frames[i].getTitle().equals("Weka Classifier Tree Visualizer: J48")) return;
    throw new AssertionError("no tree window");
  }

  private static List columns(Window dialog) {
    JTable table = table(dialog);
    List columns = new ArrayList();
    for(int i = 0; i < table.getColumnCount(); i++) columns.add(table.getColumnName(i));
    return columns;
  }

  /**
   * Depth-first through nested containers: returns the first JTable found, or null if there is
   * none.
   */
  private static JTable table(Container container) {
    Component[] components = container.getComponents();
    for(int i = 0; i < components.length; i++) {
      if(components[i] instanceof JTable) return (JTable)components[i];
      if(components[i] instanceof Container) {
        JTable table = table((Container)components[i]);
        if(table != null) return table;
      }
    }
    return null;
  }

  static String read(File file) throws Exception {
    // Decodes as UTF-8, so in the ISO-8859-1 file only the ASCII text is compared this way.
    return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
  }
}
