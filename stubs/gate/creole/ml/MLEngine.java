/*
 * Stand-in for GATE's old Machine Learning plug-in, which no package registry serves: the engine
 * that a MachineLearningPR hands its instances to. Written from this project's callers.
 */
package gate.creole.ml;

import weka.core.Instance;
import weka.core.Instances;

public interface MLEngine {

  /** Starts an empty dataset on these attributes (the class last) for the named classifier. */
  public void init(Instances header, String classifierName, String options) throws Exception;

  /** Adds one training instance to the dataset. */
  public void addTrainingInstance(Instance instance);

  /** Gives the index of the class value predicted for this instance. */
  public double classifyInstance(Instance instance) throws Exception;
}
