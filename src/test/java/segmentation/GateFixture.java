package segmentation;

import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.LanguageResource;
import gate.Main;
import gate.creole.Plugin;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.BeforeClass;

/**
 * Starts GATE Developer once, as a user does, registers this plug-in from its own creole.xml, and
 * presses the wizard's buttons on the event thread. Each test's documents and corpora are
 * deleted after it.
 */
public abstract class GateFixture {

  private static boolean started;

  @BeforeClass
  public static synchronized void start() throws Exception {
    if(started) return;
    // runs Gate.init and queues the main window on the event thread
    Main.getMainFrame();
    edt(new Runnable() {
      public void run() {
      }
    });
    Gate.getCreoleRegister().registerPlugin(new Plugin.Directory(new File(".").toURI().toURL()));
    started = true;
  }

  /**
   * A fresh directory under target/work, new in each run, so no file of an earlier run is read. Its
   * name has a space, as a user's folder may, which its file: URL escapes.
   */
  static File directory(String name) throws Exception {
    File work = new File("target/work");
    work.mkdirs();
    return java.nio.file.Files.createTempDirectory(work.toPath(), name + " ").toFile();
  }

  static void write(File file, String text) throws Exception {
    Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    writer.write(text);
    writer.close();
  }

  /** Writes a text file and loads it as a GATE document. */
  static Document document(String name, String text) throws Exception {
    File file = new File(directory("texts"), name);
    write(file, text);
    FeatureMap params = Factory.newFeatureMap();
    params.put(Document.DOCUMENT_URL_PARAMETER_NAME, file.toURI().toURL());
    params.put(Document.DOCUMENT_ENCODING_PARAMETER_NAME, "UTF-8");
    return (Document)Factory.createResource("gate.corpora.DocumentImpl", params);
  }

  /**
   * Creates the PR through GATE, with fresh transducer and results directories, the sample and
   * the corpus documents.
   */
  static ActiveSegmentation analyser(Document sample, Document[] corpus) throws Exception {
    return analyser(sample, corpus, Factory.newFeatureMap());
  }

  /** The same, with these parameters at creation. */
  static ActiveSegmentation analyser(Document sample, Document[] corpus, FeatureMap parameters)
    throws Exception {
    ActiveSegmentation analyser =
      (ActiveSegmentation)Factory.createResource("segmentation.ActiveSegmentation", parameters);
    analyser.setTransducerDirectoryURL(directory("transducers").toURI().toURL());
    analyser.setResultsDirectoryURL(directory("results").toURI().toURL());
    analyser.setCorpusSampleDocument(sample);
    for(int i = 0; i < corpus.length; i++) analyser.getCorpus().add(corpus[i]);
    return analyser;
  }

  /** Deletes every loaded document and corpus. */
  @After
  public void clear() {
    List resources = new ArrayList(Gate.getCreoleRegister().getPublicLrInstances());
    for(Iterator it = resources.iterator(); it.hasNext();) {
      LanguageResource resource = (LanguageResource)it.next();
      if(resource instanceof Document || resource instanceof Corpus) Factory.deleteResource(resource);
    }
  }

  /** The types of the annotations of this prefix (Abbr, CapWord) over this word, in text order. */
  static List types(Document document, String prefix, String word) {
    List types = new ArrayList();
    Iterator it = gate.Utils.inDocumentOrder(document.getAnnotations()).iterator();
    while(it.hasNext()) {
      gate.Annotation annotation = (gate.Annotation)it.next();
      if(annotation.getType().startsWith(prefix)
        && gate.Utils.stringFor(document, annotation).trim().equals(word))
        types.add(annotation.getType());
    }
    return types;
  }

  static void edt(Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
  }

  /**
   * Runs the controller's execute() and the wizard up to the dialog of step 2's thresholds.
   */
  static ActiveSegmentation toStepTwo(ActiveSegmentation analyser) throws Exception {
    execute(analyser);
    press(analyser.dialog0, "Start");
    press(analyser.dialog1, "Compute statistics");
    press(analyser.dialog2, "Do it");
    return analyser;
  }

  static ActiveSegmentation toStepTwo(Document sample, Document[] corpus) throws Exception {
    return toStepTwo(analyser(sample, corpus));
  }

  /** Runs the wizard on from step 2's thresholds up to the dialog of step 4's thresholds. */
  static void toStepFour(ActiveSegmentation analyser) throws Exception {
    next(ActiveSegmentation.StatisticsDialog.class);
    press(analyser.dialog3, "Learn");
    next(ActiveSegmentation.LearnAbbreviationsDialog.class);
    press(analyser.dialog4, "Do it");
  }

  /** GATE's Stop! before the option is pressed: the step fails and its dialog stays open. */
  static void stopped(ActiveSegmentation analyser, JDialog dialog, String option) throws Exception {
    analyser.interrupt();
    try {
      press(dialog, option);
      org.junit.Assert.fail("the step went on after Stop!");
    } catch(java.lang.reflect.InvocationTargetException expected) {
    }
    org.junit.Assert.assertTrue(dialog.isVisible());
  }

  /** Clicks "Next Step" in the shown dialog of that class. */
  static void next(Class dialog) throws Exception {
    click(shown(dialog), "Next Step");
  }

  /** Runs execute() as the controller does, on the event thread. */
  static void execute(final ActiveSegmentation analyser) throws Exception {
    edt(new Runnable() {
      public void run() {
        try {
          analyser.execute();
        } catch(Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
  }

  /** Presses the option of that name in one of the wizard's option dialogs. */
  static void press(final JDialog dialog, final String option) throws Exception {
    edt(new Runnable() {
      public void run() {
        ((JOptionPane)dialog.getContentPane()).setValue(option);
      }
    });
  }

  /** Clicks the button with that label in a window. */
  static void click(final Window window, final String label) throws Exception {
    edt(new Runnable() {
      public void run() {
        button(window, label).doClick();
      }
    });
  }

  static AbstractButton button(Container container, String label) {
    Component[] components = container.getComponents();
    for(int i = 0; i < components.length; i++) {
      if(components[i] instanceof AbstractButton
        && label.equals(((AbstractButton)components[i]).getText()))
        return (AbstractButton)components[i];
      if(components[i] instanceof Container) {
        AbstractButton button = button((Container)components[i], label);
        if(button != null) return button;
      }
    }
    return null;
  }

  /** The visible window of that class, or null. */
  static Window shown(Class type) {
    Window[] windows = Window.getWindows();
    for(int i = windows.length - 1; i >= 0; i--)
      if(type.isInstance(windows[i]) && windows[i].isVisible()) return windows[i];
    return null;
  }

}
