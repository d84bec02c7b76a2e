package mil.af.esg.metoc;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * compute planetary boundary layer quantities and profiles
 */
public class PlanetaryBoundaryLayer {
	private static final Log _LOGGER = LogFactory.getLog(PlanetaryBoundaryLayer.class);

	/**
	 * EPS is RA/RV (0.6219), KAPPA is RA/CP (0.2857) and CPOR is CP/RA (3.5), each rounded.
	 */
	public static final float CP = 1004.64F;
	public static final float G = 9.80616F;
	public static final float RA = 287.04F;
	public static final float RV = 461.55F;
	public static final float EPS = 0.622F;
	public static final double KAPPA = 0.286;
	public static final float CPOR = 3.5F;
	public static final float VON_KARMAN = 0.4F;
	
	/**
	 * get scale mixing ratio
	 * 
	 * @param latentHeatFlux m/s Kg/Kg 
	 * @param frictionVelocity m/s
	 * @param temp Kelvin
	 * @param density Kg/m3
	 * @return mixing ratio Kg/Kg
	 */
	public static float[] getScaleMixingRatio(float[] latentHeatFlux, float[] frictionVelocity, 
										float[] temp, float density) { 
		float result [] = new float[latentHeatFlux.length];
		for (int i = 0; i < latentHeatFlux.length; i++) { 
			// Latent heat varies with temperature. For example, 293.15 K gives 2.5e6 - 47000 =
			// 2.453e6 J/kg.
			double lv = 2.5e6 - 2350 * (temp[i] - 273.15);
			// The negative sign makes an upward flux give a negative scale. All arrays must be at
			// least as long as latentHeatFlux.
			result[i] = (float) (-1 * latentHeatFlux[i] / (density * frictionVelocity[i] * lv));
		}
		return result;
	}
	
	/**
	 * get friction velocity
	 * 
	 * @param windSpeed
	 * @param windSpeedHeight
	 * @param surfaceRoughness
	 * @return friction velocity
	 */
	public static float[] getFrictionVelocity(float[] windSpeed, 
											float windSpeedHeight, 
											float[] surfaceRoughness) {
		float [] result = new float[windSpeed.length];
		for (int i = 0; i < windSpeed.length; i++) { 
			// Neutral log law. windSpeedHeight must exceed the roughness, or the log is zero or
			// negative. For example, U=5, z=10 and z0=0.0005 give 2/9.903, about 0.202.
			result[i] = (float) (windSpeed[i] * VON_KARMAN / 
					Math.log(windSpeedHeight / surfaceRoughness[i]));
		}
		return result;
	}
	
	/**
	 * get friction velocity
	 * @param windSpeed
	 * @param windSpeedHeight
	 * @param surfaceRoughness
	 * @return frictional velocity in units of m/s
	 */
	public static float getFrictionVelocity(float windSpeed, 
											float windSpeedHeight, 
											float surfaceRoughness) { 
		float result[] = 
				getFrictionVelocity(new float[] { windSpeed }, windSpeedHeight,  
										new float[] { surfaceRoughness });
		return result[0];
	}
	
	/**
	 * this routine computes the roughness length from the wind speed and friction velocity
	 * 
	 * @param windSpeed wind speed in m/s
	 * @param windSpeedHeight wind speed height in m
	 * @param frictionVelocity ustar
	 * @return resulting roughness length
	 */
	public static float getRoughnessLength(float windSpeed, 
											float windSpeedHeight,  
											float frictionVelocity) { 
		float [] result = 
				getRoughnessLength(new float[] { windSpeed }, windSpeedHeight,
				new float[] { frictionVelocity });
		return result[0];
	}
	
	/**
	 * this routine computes the roughness length from the wind speed and friction velocity
	 * 
	 * @param windSpeed wind speed in m/s
	 * @param windSpeedHeight wind speed height in m
	 * @param frictionVelocity ustar
	 * @return resulting roughness length
	 */
	public static float[] getRoughnessLength(float[] windSpeed, 
											float windSpeedHeight,  
											float[] frictionVelocity) { 
		float [] result = new float[windSpeed.length];
		for (int i = 0; i < windSpeed.length; i++) { 
			double power = windSpeed[i] * VON_KARMAN / frictionVelocity[i];
			// Inverse of the neutral log law. For example, U=5, u*=0.202 and z=10 give a power of
			// 9.90 and z0 = 10/e^9.90, about 0.0005, which round-trips getFrictionVelocity.
			result[i] = (float) (windSpeedHeight / Math.pow(Math.E, power));
		}
		return result;
	}

	/**
	 * This routine computes momentum, heat and moisture surface 
	 * roughness lengths and the stability parameters of the surface layer,
	 * including the bulk Richardson Number.
	 * 
	 *
	 * @param u Eastward wind component (m s-1)
	 * @param v Northward wind component (m s-1)
	 * @param thvs Virtual Potential Temperature at the surface in K
	 * @param thvz Virtual Potential Temperature at altitude ztref (K)
	 * @param qz mixing ratio at altitude ztref in kg/kg
	 * @param qs mixing ratio at the surface in kg/kg
	 * @param zuref Height where the wind is given
	 * @param ztref Height where potential virtual temperature is calculated
	 * @return array of 15 values: [0]=z/L, [1]=bulk Richardson number, [2]=ustar, 
	 *  [3]=thvstar, [4]=thstar, [5]=qstar, [6]=Obukhov length, [7]=zt, [8]=zq, [9]=z0, 
	 *  [10]=roughness Reynolds number, [11]=rt, [12]=rq, [13]=drag coefficient, 
	 *  [14]=0 or -99 when the iteration failed to converge
	 */
	public static float[] getMPBLBC(float u, 
								float v, 
								float thvs, 
								float thvz, 
								float qz, 
								float qs, 
								float zuref, 
								float ztref) { 
		float fout[] = new float[15];
		fout[14] = 0;
		float VK = VON_KARMAN;
		float ah = 1.14F;
		float ulimit = 3.0F;
		float visk = 0.000015F;
		float ae = 1.14F;
		float zqref = ztref;
		float uref = (float) Math.sqrt((1.0 * u * u) + (v * v));
		// Wind speed is floored at 3 m/s so Ri and ustar stay finite in calm air.
		if (uref < ulimit) { 
			uref = ulimit;
		}
		// Undoes the virtual correction thv = th*(1+0.609q).
		float ths = thvs / (1 + 0.609F * qs);
		float thz = thvz / (1 + 0.609F * qz);
		float dth = thz - ths;
		float dq = qz - qs;
		// Bulk Richardson number is g*z*dthv/(mean thv*U^2). For example, z=10, thvz=301, thvs=300
		// and U=3 give 98.06/2704.5, about 0.036.
		float ri = G * zuref * (thvz - thvs) / (((thvz + thvs) * 0.5F) * uref *uref);
		fout[1] = ri;
		float thvstar = 0;			
		float	thstar = 0;
		float qstar = 0;
		float zt = 0;
		float zq = 0;
		float obukov = 0;
		float rr = 0;
		float rt = 0;
		float rq = 0; 
		float cdn = 0;
		float z0 = 0.0005F;
		float zl = 0;
		// First guess assumes a neutral profile over z0 = 0.0005 m. For example, U=5 at 10 m gives
		// 5*0.4/ln(20000), about 0.202 m/s.
		float ustar = uref * VK / (float) Math.log((1.0 * zuref) / z0);
		float u10 = 0;
		float z0n =0;
		float zln =0;
		int nn1 = 0;
		int nn3 = 0;
		double test1 = 99;
		double test3 = 99;
		// Two nested fixed-point iterations. The inner loop refines z0 and the outer loop refines
		// z/L. Each stops when the relative change is at most 1% or after 50 passes, and a failure
		// sets fout[14] to -99.
		while ((test3 > 0.01) && (nn3 < 50)) { 
			nn1 = 0;
			test1 = 99;
			while ((test1 > 0.01) && (nn1 < 50)) { 
				u10 = ustar * (float) Math.log(10.0 / z0) / VK;
				cdn = getCD1(u10);
				// Neutral log law solved for z0, using ln(10/z0) = VK/sqrt(cdn). For example, cdn
				// = 0.0012 gives 0.4/0.03464 = 11.55, so z0 = 10/e^11.55, about 9.7e-5 m.
				z0n = (float) (10.0 / Math.exp(VK / Math.sqrt(cdn)));
				test1 = Math.abs((z0n - z0) / (z0 + 1e-8));
				nn1 = nn1 + 1;
				z0 = z0n;
			}
			if ((nn1 == 50) && (test1 > 0.01)) { 
				if (_LOGGER.isInfoEnabled()) {
					_LOGGER.info("z0 failed to converge");
				}
				fout[14] = -99;
				break;
			}
			// Stability at the temperature and humidity heights is z/L scaled by height ratio,
			// because L is the same at every height.
			float ztl = zl * ztref / zuref;
			float zql = zl * zqref / zuref;
			float psiu = getPsi4Wind(zl);
			float psit = getPsi4Humidity(ztl);
			float psiq = getPsi4Humidity(zql);
			ustar = uref * VK / ((float) Math.log(1.0 * zuref / z0) - psiu);
			// Floor that keeps the divisions for zt, zq and the Obukhov length finite.
			if (ustar < 1e-10F) { 
				ustar = 1e-10F;
			}
			rr = z0 * ustar / visk;
			rt = getRL4Temperature(rr);
			rq = getRL4Humidity(rr);
			zt = visk * rt / ustar;
			zq = visk * rq / ustar;
			thstar = dth * ah * VK / ((float) Math.log(1.0 * ztref / zt) - psit);		
			qstar = dq * ae * VK / ((float) Math.log(1.0 * zqref / zq) - psiq);
			thvstar = thstar * (1 + 0.609F * qz) + 0.609F * thz * qstar;
			// A zero thvstar is treated as neutral, so z/L becomes 0. obukov is left at its
			// previous value, which is 0 on the first pass.
			if (thvstar == 0.0) { 
				zln = 0;
			} else {
				obukov = ((thvz + thvs) * 0.5F) * ustar * ustar / (G * VK * thvstar);
				// Keeps |L| at least 1 m, so |z/L| can never exceed zuref.
				if (obukov < 0) { 
					obukov = Math.min(obukov, -1.0F);
				} else { 
					obukov = Math.max(obukov, 1.0F);
				}
				zln = zuref / obukov;
			}
			// zl starts at 0, so the first pass divides by 1e-8 alone. Any nonzero z/L then forces
			// at least a second pass.
			test3 = Math.abs((zln - zl) / (zl + 1e-8));
			nn3++;
			zl = zln;
		}

		if ((nn3 == 50) && (test3 > 0.01)) { 
			if (_LOGGER.isInfoEnabled()) {
				_LOGGER.info("Z/L failed to converge");
			}
			fout[14] = -99;
		}
		fout[0] = zl;
		fout[2] = ustar;
		fout[3] =thvstar;
		fout[4] =thstar;
		fout[5] =qstar;
		fout[6] =obukov;
		fout[7] =zt;
		fout[8] =zq;
		fout[9] =z0;
		fout[10] =rr;
		fout[11] =rt;
		fout[12] =rq;
		fout[13] =cdn;
		return fout;
	}
	
	/**
	 * This routine computes momentum, heat and moisture surface 
	 * roughness lengths and the stability parameters of the surface layer,
	 * including the bulk Richardson Number, from potential temperatures.
	 * 
	 *
	 * @param u Eastward wind component (m s-1)
	 * @param v Northward wind component (m s-1)
	 * @param ths potential temperature at the surface (K)
	 * @param thz potential temperature at altitude ztref (K)
	 * @param qz humidity
	 * @param qs humidity
	 * @param zuref wind speed height reference
	 * @param ztref temperature height reference
	 * @return array of 15 values laid out as in getMPBLBC
	 */
	public static float[] getMPBLBC2(float u, 
								float v, 
								float ths, 
								float thz, 
								float qz, 
								float qs, 
								float zuref, 
								float ztref) { 

		float fout[] = new float[15];
		fout[14] = 0;
		float VK = VON_KARMAN;
		float ah = 1.14F;
		float ulimit = 3.0F;
		float visk = 0.000015F;
		float ae = 1.14F;
		float zqref = ztref;
		float uref = (float) Math.sqrt((1.0 * u * u) + (v * v));
		if (uref < ulimit) { 
			uref = ulimit;
		}
		// Unlike getMPBLBC, this takes plain potential temperatures and builds the virtual ones
		// here. The rest of the computation matches line for line.
		float thvs = ths * (1 + 0.609F * qs);
		float thvz = thz * (1 + 0.609F * qz);
		float dth = thz - ths;
		float dq = qz - qs;
		float ri = G * zuref * (thvz - thvs) / (((thvz + thvs) * 0.5F) * uref *uref);
		fout[1] = ri;
		float thvstar = 0;			
		float	thstar = 0;
		float qstar = 0;
		float zt = 0;
		float zq = 0;
		float obukov = 0;
		float rr = 0;
		float rt = 0;
		float rq = 0; 
		float cdn = 0;
		float z0 = 0.0005F;
		float zl = 0;
		float ustar = uref * VK / (float) Math.log((1.0 * zuref) / z0);
		float u10 = 0;
		float z0n =0;
		float zln =0;
		int nn1 = 0;
		int nn3 = 0;
		double test1 = 99;
		double test3 = 99;
		while ((test3 > 0.01) && (nn3 < 50)) { 
			nn1 = 0;
			test1 = 99;
			while ((test1 > 0.01) && (nn1 < 50)) { 
				u10 = ustar * (float) Math.log(10.0 / z0) / VK;
				cdn = getCD1(u10);
				z0n = (float) (10.0 / Math.exp(VK / Math.sqrt(cdn)));
				test1 = Math.abs((z0n - z0) / (z0 + 1e-8));
				nn1 = nn1 + 1;
				z0 = z0n;
			}
			if ((nn1 == 50) && (test1 > 0.01)) { 
				if (_LOGGER.isInfoEnabled()) {
					_LOGGER.info("z0 failed to converge");
				}
				fout[14] = -99;
				break;
			}
			float ztl = zl * ztref / zuref;
			float zql = zl * zqref / zuref;
			float psiu = getPsi4Wind(zl);
			float psit = getPsi4Humidity(ztl);
			float psiq = getPsi4Humidity(zql);
			ustar = uref * VK / ((float) Math.log(1.0 * zuref / z0) - psiu);
			if (ustar < 1e-10F) { 
				ustar = 1e-10F;
			}
			rr = z0 * ustar / visk;
			rt = getRL4Temperature(rr);
			rq = getRL4Humidity(rr);
			zt = visk * rt / ustar;
			zq = visk * rq / ustar;
			thstar = dth * ah * VK / ((float) Math.log(1.0 * ztref / zt) - psit);		
			qstar = dq * ae * VK / ((float) Math.log(1.0 * zqref / zq) - psiq);
			thvstar = thstar * (1 + 0.609F * qz) + 0.609F * thz * qstar;
			if (thvstar == 0.0) { 
				zln = 0;
			} else {
				obukov = ((thvz + thvs) * 0.5F) * ustar * ustar / (G * VK * thvstar);
				if (obukov < 0) { 
					obukov = Math.min(obukov, -1.0F);
				} else { 
					obukov = Math.max(obukov, 1.0F);
				}
				zln = zuref / obukov;
			}
			test3 = Math.abs((zln - zl) / (zl + 1e-8));
			nn3++;
			zl = zln;
		}

		if ((nn3 == 50) && (test3 > 0.01)) { 
			if (_LOGGER.isInfoEnabled()) {
				_LOGGER.info("Z/L failed to converge");
			}
			fout[14] = -99;
		}
		fout[0] = zl;
		fout[2] = ustar;
		fout[3] =thvstar;
		fout[4] =thstar;
		fout[5] =qstar;
		fout[6] =obukov;
		fout[7] =zt;
		fout[8] =zq;
		fout[9] =z0;
		fout[10] =rr;
		fout[11] =rt;
		fout[12] =rq;
		fout[13] =cdn;
		return fout;
	}

	/**
	 * getPBLProfile
	 * @param ztref
	 * @param zuref
	 * @param pref
	 * @param tref
	 * @param rhref
	 * @param uref
	 * @param sstref
	 * @return three dimensional array (4,zmax,npts) with:
		[0]=temps
		[1]=humidities
		[2]=wind speed
		[3]=pressure
	 */
	public static float [][] [] getPBLProfile(float [] ztref, 
										float [] zuref,
										float [] pref, 
										float [] tref,
										float [] rhref, 
										float [] uref, 
										float [] sstref) { 
		float ALPHAH = 1.14F;
		float BT = 7.0F;
		float AT = 16.0F;
		float VK = VON_KARMAN;
		float delz = 0.5F;
		// 1 + 40.0001/0.5 gives 81 levels. The loops fill levels 1..80 at 0.5 m steps up to 40 m,
		// and level 0 is left at zero but for the surface pressure.
		int zmax = (int) (1 + 40.0001F / delz);
		int hSize = pref.length;
		float [] [] qzp = new float [zmax][hSize];
		float [] [] tzp = new float [zmax][hSize];
		float [] [] wspd = new float [zmax][hSize];
		float [] [] p1 = new float [zmax][hSize];
		int j = 0;
		float [] es1 = Moisture.getSatV(sstref);
		float [] es2 = Moisture.getSatV(tref);
		float zz0 = 0;
		float zu0 = 0;
		float pp0 = 0;
		float tll0 = 0;
		float u0 = 0;
		float sst0 = 0;
		float rhll0 = 0;
		float rm1 = 0;
		float rm2 = 0;
		float rm3 = 0;
		float grd = 0;
		float p = 0;
		float zll =0;
		float zul = 0;
		float u = 0;
		float v = 0;
		float ps = 0;
		float sst = 0;
		float es = 0;
		float qsst = 0;
		float thsst = 0;
		float thvsst = 0;
		float sstv = 0;
		float rhll = 0; 
		float tll = 0;
		float e =0;
				float qll = 0;
				float thll = 0;
				float thvll = 0;
				float tl1 = 0;
				float tl2 = 0;
				float thzp = 0;
				float tl3 = 0;
				float tl4 = 0;
				float grd2= 0;
				int i = 0;
				for (i = 0; i < hSize; i++) { 
					zz0 = ztref [i];
					zu0 = zuref [i];
					pp0 = pref [i];
					tll0 = tref [i] - 273.15F;
					u0 = uref [i];
					sst0 = sstref [i] - 273.15F;
					rhll0 = rhref [i];
					rm1 = 1.0F / ALPHAH;
					rm2 = BT / ALPHAH;
					rm3 = AT;
					grd = 0.034163043F;
					p = pp0;
					zll = zz0;
					zul = zu0;
					u = u0;
					v = 0;
					// Surface pressure is the reference pressure plus zll/8.5. For example, a 10 m
					// reference adds about 1.18.
					ps = p + zll / 8.5F;
					sst = sst0 + 273.15F;
					// saturation vapour pressure from Pa to hPa
					es = es1 [i] / 100.0F;
					// Mixing ratio in hPa, where 0.37803 equals 1 - EPS. For example, e = 20 and p
					// = 1000 give 12.44/992.4, about 0.0125 kg/kg.
					qsst = EPS * es /(ps - (0.37803F * es));
					// Poisson's relation with a 1000 hPa reference, so ps must be in hPa.
					thsst = sst * (float) Math.pow(1000.0 / ps, KAPPA);
					thvsst = thsst * (1 + 0.609F * qsst);
					sstv = sst * (1 + 0.609F * qsst);
					rhll = rhll0;
					tll = tll0 + 273.15F;
					es = es2 [i] / 100.0F;
					// rhref is in percent.
					e = rhll * es / 100.0F; 
					qll = EPS * e /(p - (0.37803F * e));
					thll = tll * (float) Math.pow(1000.0 / p, KAPPA);
					thvll = thll * (1 + 0.609F * qll);
					// Sea surface values go in as the surface pair and the reference level as the
					// upper pair. With v = 0, u is used directly as the speed.
					float [] pbls = getMPBLBC(u, v, thvsst, thvll, qll, qsst, zul, zll);
					if (pbls [14] != 0) { 
						continue; // no converged surface layer: the point's profiles stay 0
					}
					float ustar = pbls [2];
					float thlstar = pbls [4];
					float qwstar = pbls [5];
					// An Obukhov length of 0 or more selects the stable log-linear profile.
					float obukov = pbls [6];
					float z0t = pbls [7];
					float z0q = pbls [8];
					float z0 = pbls [9];
					float tv1 = sstv;
					float zz = 0;
					p1 [0] [i] = ps;
					if (obukov >= 0) {
						for (j = 1; j < zmax; j++) { 
							zz = zz + delz;
							tl1 = rm1 * thlstar * (float) Math.log(1.0 * zz / z0t) / VK;
							tl2 = rm2 * zz * thlstar / (VK * obukov);
							thzp = thsst + tl1 + tl2;
							tl3 = rm1 * qwstar * (float) Math.log(1.0 * zz / z0q) / VK;
							tl4 = rm2 * zz * qwstar / (VK * obukov);
							qzp [j] [i] = qsst + tl3 + tl4;
							grd2 = (float) Math.exp(-1 * grd * delz / tv1);
							p1 [j] [i] = p1 [j - 1] [i] * grd2;
							tzp [j] [i] = thzp / (float) Math.pow(1000.0 / p1 [j] [i], KAPPA);
							wspd [j] [i] = ustar * (float) Math.log(1.0 * zz / z0) / VK;
						}
					} else { 
						for (j = 1; j < zmax; j++) { 
							zz = zz + delz;
						
							// Unstable branch. It uses the humidity-type psi = 2 ln((1+sqrt(1-16
							// z/L))/2) for both temperature and humidity.
							float rad = 1 - rm3 * zz / obukov;
							if (rad <= 0) { 
								tl1 = 0;
							} else { 
								tl1 = (float) Math.sqrt(rad);
							}
							float psi = (float) (2.0 * Math.log((1 + tl1) * 0.5));		
							tl1 = (float) Math.log(1.0 * zz / z0t) - psi;
							thzp = thsst + rm1 * thlstar / VK * tl1;
								
							tl1 = (float) Math.log(1.0 * zz / z0q) - psi;
							qzp [j] [i] = qsst + rm1 * qwstar / VK * tl1;
							grd2 = (float) Math.exp(-1 * grd * delz / tv1);
							p1 [j] [i] = p1 [j - 1] [i] * grd2;
							tzp [j] [i] = thzp / (float) Math.pow(1000.0 / p1 [j] [i], KAPPA);
							wspd [j] [i] = ustar * (float) Math.log(1.0 * zz / z0) / VK;
						}		
					}
				}
				float [] [] [] profs = new float [4][zmax][hSize];
				for (j = 0; j < zmax; j++) { 
					for (i = 0; i < hSize; i++) { 
						profs [0] [j] [i] = tzp [j] [i];
						profs [1] [j] [i] = qzp [j] [i];
						profs [2] [j] [i] = wspd [j] [i];
						profs [3] [j] [i] = p1 [j] [i];
					}
				}
		return profs;
	}
	
	/**
	 * PBL height from a temperature inversion or a sharp humidity change
	 * in the lowest levels, 500 when none is found
	 * @param t
	 * @param rh
	 * @param ght
	 * @return PBL height per point
	 */
	public static float[] getPBLHeight(float[][] t, float[][] rh, float[][] ght) { 
		// The point count comes from t[0]. t needs at least 5 levels and rh and ght at least 4,
		// indexed [level][point]. A temperature peak at levels 1..3 wins first, then a humidity
		// jump of more than 30, and otherwise 500.
		float [] PBLHgt = new float[t[0].length];
		for (int i = 0; i < PBLHgt.length; i++) { 
			if ((t[1][i] > t [0] [i]) && (t[1][i] > t[2][i])) { 
				PBLHgt[i] = ght[1][i];
			} else if ((t[2][i] > t[1][i]) && (t[2][i] > t[3][i])) { 
				PBLHgt[i] = ght[2][i];
			} else if ((t[3][i] > t[2][i]) && (t[3][i] > t[4][i])) { 
				PBLHgt[i] = ght[3][i];
			} else if (Math.abs(rh[0][i] - rh[1][i]) > 30) { 
				PBLHgt[i] = ght[1][i];
			} else if (Math.abs(rh[1][i] - rh[2][i]) > 30) { 
				PBLHgt[i] = ght[2][i];
			} else if (Math.abs(rh[2][i] - rh[3][i]) > 30) { 
				PBLHgt[i] = ght[3][i];
			}  else { 
				PBLHgt[i] = 500;
			}
		}
		return PBLHgt;
	}
	
	/**
	 * height of the first temperature maximum in the lowest levels, 0 when none is found
	 */
	public static float[] getInversionHgt(float[][] t, float[][] ght) { 
		// The point count comes from t[0], and t needs at least 5 levels indexed [level][point].
		// The lowest peak among levels 1..3 wins.
		float [] inversionHgt = new float[t[0].length];
				for (int i = 0; i < inversionHgt.length; i++) { 
					if ((t[1][i] > t [0] [i]) && (t[1][i] > t[2][i])) { 
						inversionHgt[i] = ght[1][i];
					} else if ((t[2][i] > t[1][i]) && (t[2][i] > t[3][i])) { 
						inversionHgt[i] = ght[2][i];
					} else if ((t[3][i] > t[2][i]) && (t[3][i] > t[4][i])) { 
						inversionHgt[i] = ght[3][i];
					} else { 
						inversionHgt[i] = 0;
					}
				}
		return inversionHgt;
	}

	
	/**
	 * This routine calculate the surface layer functions
	 * @param zl height/L
	 * @return psi value
	 */
	private static float getPsi4Wind(float zl) { 
		float psi = 0;
		// zl < 0 uses the unstable form, zl > 0 the linear stable form -7 z/L, and exactly 0 gives
		// 0.
		if (zl < 0) { 
			float chi =	(float) Math.pow(1 - 16.0 * zl, 0.25);
			psi = (float) (2.0 * Math.log((1 + chi) * 0.5) + Math.log((1 + chi * chi) * 0.5) - 2.0 * 
					Math.atan(chi) + 1.570796327); // 1.570796327 = PI/2
		} else if (zl > 0) { 
			psi = -7.0F * zl;
		}  else { 
			psi = 0;
		}		
		return psi;
	}
	
	/**
	 * This routine calculate the surface layer functions
	 * 
	 * @param zl  height/L
	 * @return psi (psit = psi4humidity) value
	 */
	private static float getPsi4Humidity(float zl) { 
		float psi = 0;
		if (zl < 0) { 
			float chi =	(float) Math.pow(1 - 16.0 * zl, 0.25);
			psi = (float) (2.0 * Math.log((1 + chi * chi) * 0.5));
		} else if (zl > 0) { 
			psi = -7.0F * zl;
		}  else { 
			psi = 0;
		}		
		return psi;
	}
	

	    /**
	     * drag coefficient parameterization
	     * @param u
	     * @return drag coefficient
	     */
	private static float getCD1(float u) { 
			// Piecewise fit chosen by the first band upper bound that u does not exceed. For
			// example, u = 10 falls in (8,25] and gives (1.2+0.025*10)*0.001 = 0.00145. At u = 1
			// it gives 1.08*1^-0.15*0.001 = 0.00108.
			float [] ran = { 2.2F, 5.0F, 8.0F, 25.0F, 50.0F };
			float [] a = { 0, 0.771F, 0.867F, 1.2F, 0 };
			float [] b = { 1.08F, 0.0858F, 0.0667F, 0.025F, 0.073F };
			float [] p = { -0.15F, 1, 1, 1, 1};
			float cd = 0;
			if (u > 50) { 
				cd = 0.0037F;
			} else if (u < 0.3F) { 
				cd = 0.0015F;
			} else { 
				int i = 0;
				for (i = 0; i < 5; i++) { 
					if (u <= ran [i]) { 
						cd = (a [i] + b[i] * (float) Math.pow(u, p[i])) * 0.001F;
					return cd;
					}
				}
			}
	return cd;
	}

	    /**
	     * linear drag coefficient parameterization
	     * @param u
	     * @return (0.61F + 0.063F * u) * 0.001F
	     */
	  @SuppressWarnings("unused")
	private static float getCD2(float u) { 
		  return (0.61F + 0.063F * u) * 0.001F;
	  }


	    /**
	     * drag coefficient parameterization, constant below 11 m/s
	     * @param u
	     * @return cd;
	     */
	  @SuppressWarnings("unused")
	private static float getCD3(float u) { 
		float cd = 0;
		if (u < 11) { 
			cd = 0.0012F;
		} else { 
			cd = (0.49F + 0.065F * u) * 0.001F;
		}
		return cd;
	  }

	    /**
	     * This routine estimates the temperature roughness length
	     * @param rr roughness Reynolds number
	     * @return rl temperature roughness length
	     */
	private static float getRL4Temperature(float rr) { 
			float [] a = { 0.177F, 1.376F, 1.026F, 1.625F, 4.661F, 34.904F, 
					1667.19F, 588000.0F};
			float [] b = { 0, 0.929F, -0.599F, -1.018F, -1.475F, -2.067F, 
					-2.907F, -3.935F};
			float [] ran = { 0.11F, 0.825F, 3.0F, 10.0F, 30.0F, 100.0F, 300.0F, 1000.0F};
			float rl = 0;
			// rr is clamped into (0, 1000] so a band always matches. For example, rr = 2 falls in
			// (0.825,3] and gives 1.026*2^-0.599, about 0.677. Any rr up to 0.11 gives the
			// constant 0.177.
			if (rr > 1000) { 
				rr = 1000;
			}
			if (rr <= 0) { 
				rr = 1e-06F;
			}
			int i = 0;
			for (i = 0; i < 8; i++) { 
				 if (rr <= ran [i]) { 
					rl = a [i] * (float) Math.pow(rr, b[i]); 
					break;
				 } 
			}
			return rl;
	}

	    /**
	     * This routine estimates the humidity roughness length
	     * @param rr roughness Reynolds number
	     * @return rl
	     */
	private static float getRL4Humidity(float rr) { 
			float [] a = { 0.292F, 1.808F, 1.393F, 1.956F, 4.994F, 30.709F, 
					1448.68F, 298000.0F};
			float [] b = { 0, 0.826F, -0.528F, -0.87F, -1.297F, -1.845F, 
					-2.682F, -3.616F};
			float [] ran = { 0.11F, 0.825F, 3.0F, 10.0F, 30.0F, 100.0F, 300.0F, 1000.0F};
			float rl = 0;
			// rr is clamped into (0, 1000] so a band always matches. The band limits are the same
			// as for temperature, with different coefficients.
			if (rr > 1000) { 
				rr = 1000;
			}
			if (rr <= 0) { 
				rr = 1e-06F;
			}
			int i = 0;
			for (i = 0; i < 8; i++) { 
				 if (rr <= ran [i]) { 
					rl = a [i] * (float) Math.pow(rr, b[i]); 
					break;
				} 
			}
			return rl;
	}
}
