/*
 * Creates the ActiveSegmentation processing resource through GATE's Factory, as the GUI does, on
 * the GATE Developer that GateFixture starts. The tests check that creation takes a sample
 * document only when exactly one document is loaded, builds an empty corpus named with the
 * "ActiveSegmentation_" prefix and a SerialController holding the PR, and fails when a list file
 * is absent. They also check that the plug-in's document class keeps its text on edits, and that
 * reInit drops the wizard's annotation types, keeps other types and makes a new corpus.
 * GateFixture's @After deletes each test's documents, so one test's documents are not counted in
 * the next.
 */
package segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialController;
import java.util.Iterator;
import org.junit.Test;

/** Creating the PR in GATE, and re-initialising it. */
public class ActiveSegmentationTest extends GateFixture {

  @Test
  public void creatingThePrMakesCorpusAndControllerAndTakesTheOnlyDocument() throws Exception {
    // This is the only loaded document when the PR is created, so the PR is expected to take it as
    // its sample.
    Document sample = GateFixture.document("sample.txt", "Mr. Smith came home.\n");
    ActiveSegmentation analyser =
      (ActiveSegmentation)Factory.createResource("segmentation.ActiveSegmentation");
    assertSame(sample, analyser.getCorpusSampleDocument());
    assertTrue(analyser.getCorpus().getName().startsWith("ActiveSegmentation_"));
    assertTrue(analyser.getCorpus().isEmpty());
    boolean held = false;
    // The PR does not hand out its controller, so the test scans every SerialController GATE has
    // registered for one whose PR list contains this instance.
    for(Iterator it = Gate.getCreoleRegister().getAllInstances("gate.creole.SerialController").iterator(); it.hasNext();) {
      Object controller = it.next();
      if(controller instanceof SerialController
        && ((SerialController)controller).getPRs().contains(analyser)) held = true;
    }
    assertTrue("a controller holds the PR", held);
  }

  @Test
  public void noSampleIsTakenWhenSeveralDocumentsAreLoaded() throws Exception {
    GateFixture.document("one.txt", "One.\n");
    GateFixture.document("two.txt", "Two.\n");
    ActiveSegmentation analyser =
      (ActiveSegmentation)Factory.createResource("segmentation.ActiveSegmentation");
    // With two loaded documents there is no single candidate, so the sample is expected to stay
    // null rather than one being picked.
    assertNull(analyser.getCorpusSampleDocument());
  }

  @Test
  public void aMissingListFileFailsTheCreation() throws Exception {
    FeatureMap params = Factory.newFeatureMap();
    // Nothing ever writes this file under target, so the URL names a file that does not exist.
    params.put("prefixesFileURL", new java.io.File("target/no-such-prefixes.txt").toURI().toURL());
    try {
      Factory.createResource("segmentation.ActiveSegmentation", params);
      fail("created without its prefixes file");
    } catch(ResourceInstantiationException expected) {
    }
  }

  @Test
  public void thePluginsDocumentIgnoresTextEdits() throws Exception {
    FeatureMap params = Factory.newFeatureMap();
    params.put(Document.DOCUMENT_STRING_CONTENT_PARAMETER_NAME, "Mr. Smith came home.");
    // Created by the plug-in's class name rather than gate.corpora.DocumentImpl, so this is the
    // plug-in's own document class.
    Document document = (Document)Factory.createResource("segmentation.DocumentImpl", params);
    // Replacing offsets 0 to 3, "Mr.", by "Dr." would change the text, and the assertion expects
    // the content to be unchanged.
    document.edit(0L, 3L, new gate.corpora.DocumentContentImpl("Dr."));
    assertEquals("Mr. Smith came home.", document.getContent().toString());
  }

  @Test
  public void reInitRemovesEarlierAnnotationsAndInitialisesAgain() throws Exception {
    Document document = GateFixture.document("reinit.txt", "Mr. Smith came home.\n");
    ActiveSegmentation analyser = GateFixture.analyser(document, new Document[0]);
    Corpus first = analyser.getCorpus();
    // Each of these eight types gets one annotation over 0 to 3, so that reInit has something of
    // each type to remove.
    String[] types = {"AbbrCertain", "AbbrPossible", "AbbrImpossible", "CapWordCertain",
      "CapWordPossible", "CapWordImpossible", "Abbreviation", "CapitalizedWord"};
    for(int i = 0; i < types.length; i++)
      document.getAnnotations().add(0L, 3L, types[i], Factory.newFeatureMap());
    // "Other" over "Smith" (4 to 9) must survive reInit, which shows that only the listed types
    // are removed.
    document.getAnnotations().add(4L, 9L, "Other", Factory.newFeatureMap());
    analyser.setDocument(document);
    analyser.reInit();
    for(int i = 0; i < types.length; i++)
      assertTrue(types[i], document.getAnnotations().get(types[i]).isEmpty());
    assertEquals(1, document.getAnnotations().get("Other").size());
    // A different corpus object after reInit shows that initialisation ran again, not just the
    // clean-up.
    assertNotSame(first, analyser.getCorpus());
  }
}
