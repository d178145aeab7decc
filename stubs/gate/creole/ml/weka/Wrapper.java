/*
 * Stand-in for GATE's old Machine Learning plug-in, which no package registry serves: the engine
 * that hands the learning to Weka. Written from this project's callers.
 */
package gate.creole.ml.weka;

import gate.creole.ml.MLEngine;
import java.io.IOException;
import java.io.Writer;
import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;

public class Wrapper implements MLEngine {

  private Instances dataset;
  private String classifierName;
  private String options;

  /** Built from the dataset on the first classification after training. */
  private Classifier classifier;

  public void init(Instances header, String classifierName, String options) {
    dataset = new Instances(header, 0);
    dataset.setClassIndex(dataset.numAttributes() - 1);
    this.classifierName = classifierName;
    this.options = options;
  }

  public void addTrainingInstance(Instance instance) {
    dataset.add(instance);
    classifier = null;
  }

  public double classifyInstance(Instance instance) throws Exception {
    if(classifier == null) {
      classifier = Classifier.forName(classifierName, Utils.splitOptions(options));
      classifier.buildClassifier(dataset);
    }
    instance.setDataset(dataset);
    return classifier.classifyInstance(instance);
  }

  /** Writes the training instances collected so far as ARFF, the class last. */
  public void saveDatasetAsARFF(Writer writer) throws IOException {
    writer.write(dataset.toString());
    writer.write("\n");
    writer.flush();
  }
}
