/*
 * Runs the optimizer operator in a small process and checks that its start values are evaluated
 * first, in the order given. A subclass records each individual before the normal evaluation. An
 * inner operator returning a fixed performance keeps the run independent of the values tried.
 */
package de.dfki.madm.mlwizard.optimization;

import static org.junit.Assert.assertEquals;

import com.rapidminer.Process;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.performance.PerformanceCriterion;
import com.rapidminer.operator.performance.PerformanceVector;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.tools.OperatorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ESOptimizationPaREnTest {

	/** Records the individuals tried. */
	public static class Recording extends ESOptimizationPaREn {
		final List<String> tried = new ArrayList<String>();

		public Recording(OperatorDescription description) {
			super(description);
		}

		@Override
		protected double evaluate(String[] values) throws OperatorException {
			// Only the first value is kept, which here is the single optimized parameter;
			// recording before delegating keeps the list in evaluation order.
			tried.add(values[0]);
			return super.evaluate(values);
		}
	}

	@Test
	public void startValuesAreTheFirstIndividualsTried() throws Exception {
		Process process = new Process();
		Operator target = new Operator(new OperatorDescription("target", "Target", Operator.class));
		Recording es = OperatorService.createOperator(Recording.class);
		process.getRootOperator().getSubprocess(0).addOperator(target);
		process.getRootOperator().getSubprocess(0).addOperator(es);
		// One parameter to optimize, x of the operator named Target, over 0 to 10; both start
		// values lie inside this range.
		es.setParameter("parameters", ParameterTypeList.transformList2String(Arrays.asList(new String[][] { { "Target.x", "[0;10]" } })));
		es.setParameter("population_size", "3");
		es.setStartValues(Arrays.asList(4.0, 7.5));
		// the inner process rates every x the same
		es.getSubprocess(0).addOperator(new Operator(new OperatorDescription("rate", "Rate", Operator.class)) {
			@Override
			public void doWork() throws OperatorException {
				PerformanceVector performance = new PerformanceVector();
				performance.addCriterion(new PerformanceCriterion("constant", 1, true));
				getOutputPorts().getPortByIndex(0).deliver(performance);
			}
		});
		Operator rate = es.getSubprocess(0).getOperators().get(0);
		// Routes the rating to the optimizer subprocess's first inner sink, the output of each
		// evaluation.
		rate.getOutputPorts().getPortByIndex(0).connectTo(es.getSubprocess(0).getInnerSinks().getPortByIndex(0));

		// Empty input, so no inner source of the root process receives an object.
		process.run(new IOContainer());

		// Values are recorded as strings, so 4.0 appears as "4.0"; only the first two tries are
		// fixed, and the rest of the run is not checked.
		assertEquals(Arrays.asList("4.0", "7.5"), es.tried.subList(0, 2));
	}
}
